#!/usr/bin/env python3
"""Writes the editor assets: assets/filters/00..26.acv (tone curves read by
GPUImageToneCurveFilter), and plain generated PNGs for assets/textures, assets/effects and
assets/shapes. Run from the project root."""
import math, os, struct, zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')


def png(path, w, h, pixel):
    raw = b''.join(b'\x00' + b''.join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
    with open(path, 'wb') as f:
        f.write(data)


def acv(path, curves):
    # Photoshop curve file: version, curve count, then per curve the point count and
    # (output, input) pairs, all big-endian 16-bit. Five curves: RGB, red, green, blue, alpha.
    out = struct.pack('>hh', 4, len(curves))
    for pts in curves:
        out += struct.pack('>h', len(pts))
        for x, y in pts:
            out += struct.pack('>hh', y, x)
    with open(path, 'wb') as f:
        f.write(out)


def hsv(h, s, v):
    i = int(h * 6) % 6
    f = h * 6 - int(h * 6)
    p, q, t = v * (1 - s), v * (1 - f * s), v * (1 - (1 - f) * s)
    r, g, b = [(v, t, p), (q, v, p), (p, v, t), (p, q, v), (t, p, v), (v, p, q)][i]
    return int(r * 255), int(g * 255), int(b * 255)


def main():
    ident = [(0, 0), (255, 255)]
    d = os.path.join(ROOT, 'filters')
    os.makedirs(d, exist_ok=True)
    for n in range(27):
        # A different simple curve each: the mid point of the composite curve moves and one
        # channel is lifted or lowered in turn.
        mid = 128 + (n % 9 - 4) * 16
        comp = [(0, 0), (128, mid), (255, 255)]
        shift = 24 + 8 * (n // 9)
        chan = [ident[:] for _ in range(3)]
        c = n % 3
        chan[c] = [(0, 0), (128, min(255, 128 + shift)), (255, 255)] if n % 2 == 0 else [(0, 0), (128, max(0, 128 - shift)), (255, 255)]
        acv(os.path.join(d, '%02d.acv' % n), [comp] + chan + [ident])

    d = os.path.join(ROOT, 'textures')
    os.makedirs(d, exist_ok=True)
    for n in range(12):
        c1 = hsv(n / 12.0, 0.8, 0.95)
        c2 = hsv((n / 12.0 + 0.5) % 1.0, 0.6, 0.6)
        kind = n % 4
        def px(x, y, c1=c1, c2=c2, kind=kind):
            if kind == 0:
                on = (x // 16 + y // 16) % 2 == 0
            elif kind == 1:
                on = (x + y) // 12 % 2 == 0
            elif kind == 2:
                on = (x % 32 - 16) ** 2 + (y % 32 - 16) ** 2 < 100
            else:
                on = int(8 * math.sin(x / 10.0)) + y % 24 < 12
            return (c1 if on else c2) + (255,)
        png(os.path.join(d, 'texture_%02d.png' % n), 128, 128, px)

    d = os.path.join(ROOT, 'effects')
    os.makedirs(d, exist_ok=True)
    for n in range(36):
        top = hsv(n / 36.0, 0.7, 1.0)
        bottom = hsv(n / 36.0, 0.9, 0.4)
        def px(x, y, top=top, bottom=bottom):
            t = y / 95.0
            return tuple(int(a + (b - a) * t) for a, b in zip(top, bottom)) + (255,)
        png(os.path.join(d, 'effect_%02d.png' % n), 96, 96, px)

    # Outlines of the eight shape-text paths (coordinates of the shape view, 200..600 x 300..700).
    shapes = [
        [(400 + 200 * math.cos(a / 40.0 * 2 * math.pi), 500 + 200 * math.sin(a / 40.0 * 2 * math.pi)) for a in range(41)],
        [(400 + (180 + 30 * math.cos(8 * a / 64.0 * 2 * math.pi)) * math.cos(a / 64.0 * 2 * math.pi),
          500 + (180 + 30 * math.cos(8 * a / 64.0 * 2 * math.pi)) * math.sin(a / 64.0 * 2 * math.pi)) for a in range(65)],
        [(200, 300), (600, 300), (600, 700), (200, 700), (200, 300)],
        [(400, 300), (600, 600), (200, 600), (400, 300)],
        [(400 + 190 * 16 * math.sin(t) ** 3 / 16, 520 - 190 * (13 * math.cos(t) - 5 * math.cos(2 * t) - 2 * math.cos(3 * t) - math.cos(4 * t)) / 16)
         for t in [i / 40.0 * 2 * math.pi for i in range(41)]],
        [(400, 300), (450, 450), (600, 470), (500, 550), (550, 700), (400, 600), (250, 700), (300, 550), (200, 470), (350, 450), (400, 300)],
        [(400, 300), (580, 400), (580, 600), (400, 700), (220, 600), (220, 400), (400, 300)],
        [(400, 300), (600, 500), (500, 700), (300, 700), (200, 500), (400, 300)],
    ]
    d = os.path.join(ROOT, 'shapes')
    os.makedirs(d, exist_ok=True)
    for n, pts in enumerate(shapes):
        size = 96
        pts = [((x - 150) * size / 500.0, (y - 250) * size / 500.0) for x, y in pts]
        def px(x, y, pts=pts):
            for (x1, y1), (x2, y2) in zip(pts, pts[1:]):
                dx, dy = x2 - x1, y2 - y1
                l2 = dx * dx + dy * dy or 1
                t = max(0, min(1, ((x - x1) * dx + (y - y1) * dy) / l2))
                if (x - x1 - t * dx) ** 2 + (y - y1 - t * dy) ** 2 < 4:
                    return (40, 40, 40, 255)
            return (255, 255, 255, 0)
        png(os.path.join(d, 'shape_%d.png' % n), size, size, px)


if __name__ == '__main__':
    main()
