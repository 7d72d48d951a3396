/*
 * Prepares an Android library build for plain Maven and Robolectric in one pass: main reads the
 * AAR lists, unpacks each AAR, gathers the main AARs' manifests, resources and assets, then merges
 * manifests, runs aapt, and generates the library R classes from aapt's symbol output. The static
 * base, target and android paths are set once at the start of main, and every helper that reads
 * them depends on that. Order matters: the merged manifest and fixed resource copies must exist
 * before aapt runs, and aapt's R.txt must exist before writeLibraryRs.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step that Maven runs before compiling (the Android Gradle plugin's work, done with Debian's aapt):
 * unpacks the library AARs (classes onto the class path, resources and manifests aside), merges the manifests,
 * compiles all resources with aapt into R.java and resources.ap_, writes each library's R class and the
 * config that tells Robolectric where the manifest and resources are.
 * Run: java tools/AndroidPrep.java basedir=DIR target=BUILD_DIR aapt=aapt framework=framework-res.apk
 */
public class AndroidPrep {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";
    static Path base, target, android;

    /**
     * Every argument must be key=value; the value is everything after the first '=', so it may
     * itself contain '='.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
        base = Paths.get(opt.get("basedir")).toAbsolutePath();
        target = Paths.get(opt.getOrDefault("target", base.resolve("target").toString())).toAbsolutePath();
        android = target.resolve("android");
        Files.createDirectories(android);
        List<Path> mainAars = readList(android.resolve("aar-main.txt"));
        List<Path> allAars = readList(android.resolve("aar-all.txt"));
        Set<Path> mainSet = new HashSet<>(mainAars);
        List<Path> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>();
        List<Path> manifests = new ArrayList<>();
        List<String[]> libs = new ArrayList<>(); // package, R.txt path
        for (Path aar : allAars) {
            // Names the unpack directory from the directory two levels above the AAR plus its file
            // name, e.g. .../core/v/core-v.aar becomes core_core-v, so same-named AARs under
            // different parents don't collide.
            String name = aar.getParent().getParent().getFileName() + "_" + aar.getFileName().toString().replace(".aar", "");
            Path dir = android.resolve("aars").resolve(name);
            // Test-only AARs still get their classes unpacked, into test-classes, but contribute
            // no manifest, resources or R class.
            unpack(aar, dir, mainSet.contains(aar) ? target.resolve("classes") : target.resolve("test-classes"));
            if (!mainSet.contains(aar)) continue;
            Path man = dir.resolve("AndroidManifest.xml");
            if (Files.exists(man)) manifests.add(man);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                Path fixed = android.resolve("res").resolve(name);
                copyFixedRes(res, fixed);
                resDirs.add(fixed);
            }
            Path assets = dir.resolve("assets");
            if (Files.isDirectory(assets)) assetDirs.add(assets);
            Path rtxt = dir.resolve("R.txt");
            // Only libraries with both a manifest (for the package) and a non-empty R.txt (for the
            // names) get an R class.
            if (Files.exists(man) && Files.exists(rtxt) && Files.size(rtxt) > 0)
                libs.add(new String[]{manifestPackage(man), rtxt.toString()});
        }
        Path merged = android.resolve("AndroidManifest.xml");
        mergeManifests(base.resolve("src/main/AndroidManifest.xml"), manifests, merged);
        Path rOut = target.resolve("generated-sources/r");
        deleteTree(rOut);
        Files.createDirectories(rOut);
        // -m creates package directories under -J; --output-text-symbols writes R.txt into the
        // android directory, which writeLibraryRs reads back.
        List<String> cmd = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", merged.toString(), "-I", opt.get("framework"), "-F", android.resolve("resources.ap_").toString(),
                "-J", rOut.toString(), "--output-text-symbols", android.toString()));
        Path appRes = base.resolve("src/main/res");
        // App resources go first because aapt lets the first match, left to right, take
        // precedence, so the app overrides libraries; --auto-add-overlay lets libraries add new
        // names.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path appAssets = base.resolve("src/main/assets");
        if (Files.isDirectory(appAssets)) { cmd.add("-A"); cmd.add(appAssets.toString()); }
        for (Path a : assetDirs) { cmd.add("-A"); cmd.add(a.toString()); }
        // Written before running, so the exact command is still on disk when aapt fails.
        Files.writeString(android.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        String appPkg = manifestPackage(base.resolve("src/main/AndroidManifest.xml"));
        writeLibraryRs(appPkg, libs, android.resolve("R.txt"), rOut);
        // Robolectric looks up this properties file on the test class path to find the merged
        // manifest, resource APK and package.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + merged + "\nandroid_resource_apk=" + android.resolve("resources.ap_")
                + "\nandroid_custom_package=" + appPkg + "\n");
    }

    /**
     * A missing list file gives an empty list, so a build without AARs still merges the app
     * manifest and runs aapt.
     */
    static List<Path> readList(Path f) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(f)) return out;
        for (String s : Files.readString(f).trim().split(File.pathSeparator)) if (!s.isBlank()) out.add(Paths.get(s.trim()));
        return out;
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (var s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    /** Unzips an AAR once (a stamp keeps it) and copies its classes.jar and libs/*.jar contents into classesOut. */
    static void unpack(Path aar, Path dir, Path classesOut) throws IOException {
        Path stamp = dir.resolve(".stamp");
        // The key changes whenever the AAR path, its modification time or the output directory
        // changes, which forces a fresh unzip.
        String key = aar + ":" + Files.getLastModifiedTime(aar).toMillis() + ":" + classesOut;
        // A deleted output directory also counts as stale, since its copied classes are gone.
        boolean fresh = Files.exists(stamp) && Files.readString(stamp).equals(key) && Files.isDirectory(classesOut);
        if (!fresh) {
            deleteTree(dir);
            Files.createDirectories(dir);
            unzip(aar, dir, n -> true);
        }
        // The marker lives in classesOut, so the class copy is skipped only when both the unpacked
        // tree and the copied classes are current.
        Path marker = classesOut.resolve("META-INF/aar-" + dir.getFileName());
        if (fresh && Files.exists(marker)) return;
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (var s = Files.list(dir.resolve("libs"))) { s.filter(x -> x.toString().endsWith(".jar")).forEach(jars::add); }
        for (Path j : jars)
            unzip(j, classesOut, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class") && !n.startsWith("META-INF/versions/"));
        Files.createDirectories(marker.getParent());
        Files.writeString(marker, key);
        Files.writeString(stamp, key);
    }

    interface NameFilter { boolean ok(String n); }

    static void unzip(Path zip, Path out, NameFilter f) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !f.ok(e.getName())) continue;
                Path t = out.resolve(e.getName()).normalize();
                // Entries whose normalized path would leave the output directory, such as ../x,
                // are skipped.
                if (!t.startsWith(out)) continue;
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        // Reverse order puts children before their parents, so each directory is empty when
        // deleted.
        try (var s = Files.walk(d)) { for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p); }
    }

    /** Copies library res/, rewriting what aapt v1 rejects in AAPT2-era values files. */
    static void copyFixedRes(Path res, Path out) throws IOException {
        deleteTree(out);
        try (var s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).toList()) {
                Path t = out.resolve(res.relativize(f).toString());
                Files.createDirectories(t.getParent());
                // Only XML files directly in a values* directory are rewritten; layouts, drawables
                // and others are copied byte for byte.
                if (t.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml"))
                    Files.writeString(t, fixValues(Files.readString(f)));
                else Files.copy(f, t);
            }
        }
    }

    /**
     * Matches only a self-closing id tag whose sole attribute is name.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>");
    /**
     * The lazy body lets an attr with nested enum or flag items count as one match ending at its
     * own closing tag.
     */
    static final Pattern ATTR = Pattern.compile("<attr\\s+name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    /**
     * Matches an android: attribute reference with format either before or after name; the group
     * that matched keeps everything but the format.
     */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")|(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");

    /**
     * Example: <id name="x"/> becomes <item type="id" name="x"/>, <attr format="color"
     * name="android:textColor"/> becomes <attr name="android:textColor"/>, and a second <attr
     * name="a"/> in the same declare-styleable is dropped.
     */
    static String fixValues(String xml) {
        xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
        // quoteReplacement keeps any $ or backslash in the matched text literal.
        xml = ANDROID_ATTR_FORMAT.matcher(xml).replaceAll(m -> Matcher.quoteReplacement(m.group(1) != null ? "<attr " + m.group(1) : m.group(2)));
        Matcher m = STYLEABLE.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String block = m.group();
            // Duplicates are tracked per styleable block, so the same attr may still appear once
            // in each block.
            Set<String> seen = new HashSet<>();
            Matcher a = ATTR.matcher(block);
            StringBuilder nb = new StringBuilder();
            while (a.find()) a.appendReplacement(nb, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
            a.appendTail(nb);
            m.appendReplacement(sb, Matcher.quoteReplacement(nb.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static Document parse(Path f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(f.toFile());
    }

    static String manifestPackage(Path man) throws Exception {
        return parse(man).getDocumentElement().getAttribute("package");
    }

    /** App manifest wins; library application children, permissions and queries are added; same tag + name merges. */
    static void mergeManifests(Path app, List<Path> libs, Path out) throws Exception {
        Document doc = parse(app);
        Element root = doc.getDocumentElement();
        String pkg = root.getAttribute("package");
        Element appEl = firstChild(root, "application");
        for (Path lib : libs) {
            Element lroot = parse(lib).getDocumentElement();
            for (Element c : children(lroot)) {
                String tag = c.getTagName();
                if (tag.equals("uses-permission") || tag.equals("queries") || tag.equals("permission")) mergeInto(doc, root, c);
                else if (tag.equals("application") && appEl != null) for (Element ac : children(c)) mergeInto(doc, appEl, ac);
            }
        }
        stripTools(root);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer t = tf.newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter sw = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(sw));
        // The placeholder is replaced as plain text after serialization, so it works inside any
        // attribute.
        Files.writeString(out, sw.toString().replace("${applicationId}", pkg));
    }

    /**
     * Elements match only on the same tag and the same non-empty android:name; unnamed elements,
     * such as queries, are always appended. On a match only the children merge, so the app
     * element's attributes stay as they are.
     */
    static void mergeInto(Document doc, Element parent, Element libEl) {
        String name = libEl.getAttributeNS(ANDROID, "name");
        for (Element existing : children(parent)) {
            if (existing.getTagName().equals(libEl.getTagName()) && !name.isEmpty() && name.equals(existing.getAttributeNS(ANDROID, "name"))) {
                // An app element marked tools:node="remove" suppresses the library's matching
                // element and all its children.
                if ("remove".equals(existing.getAttributeNS(TOOLS, "node"))) return;
                for (Element sub : children(libEl)) mergeInto(doc, existing, sub);
                return;
            }
        }
        if ("remove".equals(libEl.getAttributeNS(TOOLS, "node"))) return;
        parent.appendChild(doc.importNode(libEl, true));
    }

    static void stripTools(Element e) {
        if ("remove".equals(e.getAttributeNS(TOOLS, "node"))) { e.getParentNode().removeChild(e); return; }
        NamedNodeMap attrs = e.getAttributes();
        // Walks backwards because removing an attribute shifts the indices of the ones after it.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // With namespace awareness an xmlns:tools declaration sits in the xmlns namespace, not
            // TOOLS, so it is matched by its value.
            if (TOOLS.equals(a.getNamespaceURI()) || (TOOLS.equals(a.getValue()) && a.getName().startsWith("xmlns:"))) e.removeAttributeNode(a);
        }
        // children returns a separate list, so removing a child during recursion doesn't skip its
        // siblings.
        for (Element c : children(e)) stripTools(c);
    }

    static Element firstChild(Element e, String tag) {
        for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        // Text and comment nodes are skipped, so callers see only elements.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element el) out.add(el);
        return out;
    }

    /** Writes package.R for each library, with the final ids that aapt gave in the app's R.txt. */
    static void writeLibraryRs(String appPkg, List<String[]> libs, Path appRtxt, Path rOut) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appRtxt)) {
            // The limit of four keeps an int[] value such as { 0x7f01, 0x7f02 } whole, spaces
            // included, so it can be pasted in as an array initializer.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) values.put(parts[1] + " " + parts[2], parts[3]);
        }
        Map<String, Set<String>> byPkg = new LinkedHashMap<>();
        // The app package's own R comes from aapt, so a library sharing it is skipped; libraries
        // sharing a package are merged into one R.
        for (String[] lib : libs) if (!lib[0].equals(appPkg)) byPkg.computeIfAbsent(lib[0], k -> new LinkedHashSet<>()).add(lib[1]);
        for (var e : byPkg.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            Set<String> done = new HashSet<>();
            for (String rtxt : e.getValue()) {
                for (String line : Files.readAllLines(Paths.get(rtxt))) {
                    String[] parts = line.split(" ", 4);
                    if (parts.length < 3) continue;
                    String kind = parts[0], type = parts[1], name = parts[2];
                    String v = values.get(type + " " + name);
                    // Only the library's names are used, never its values, and a name absent from
                    // the app R.txt is left out; example: library 'int color primary 0x7f010001'
                    // with app 'int color primary 0x7f040003' yields 'public static int primary =
                    // 0x7f040003;'.
                    if (v == null || !done.add(type + " " + name)) continue;
                    String decl = kind.equals("int[]") ? "int[] " + name + " = " + v : "int " + name + " = " + v;
                    types.computeIfAbsent(type, k -> new StringBuilder()).append("    public static ").append(decl).append(";\n");
                }
            }
            // TreeMap orders the nested type classes by name, so the generated file is the same
            // from run to run.
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (var t : types.entrySet()) sb.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            sb.append("}\n");
            Path f = rOut.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
        }
    }
}
