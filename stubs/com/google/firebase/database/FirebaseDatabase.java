/*
 * Stand-in for the Firebase Realtime Database, which is not served here: a small read-only database
 * whose whole JSON tree is a local file (written for this project from its callers).
 *
 * Where the data comes from: the Java system property "curvetext.database.file"
 * (DATABASE_FILE_PROPERTY) names a UTF-8 JSON file, for example
 *     -Dcurvetext.database.file=/path/to/database.json   or   System.setProperty(...) in a test.
 * The file is read afresh each time a listener's result is delivered. When the property is unset,
 * or the file is missing, unreadable or not JSON, listeners get onCancelled with a DatabaseError.
 * Results are posted on the main looper, as the real database calls back on the main thread.
 *
 * Values read as the real database gives them: objects as Map<String, Object>, arrays as
 * List<Object>, whole numbers as Long, other numbers as Double, and true/false as Boolean. JSON null
 * and empty objects or arrays do not exist. Children are ordered by key, 32-bit integer keys first
 * by value, then the others as strings.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseDatabase {
    /** The system property naming the JSON file that holds the database. */
    public static final String DATABASE_FILE_PROPERTY = "curvetext.database.file";

    /** Firebase key order: keys that are 32-bit integers first, by value; then the rest as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asIntKey(a);
        Integer ib = asIntKey(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Accepted and ignored: the local file is the only copy, there is nothing to cache. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }

    /** Splits "a/b/c" into its keys, ignoring empty segments. */
    static List<String> splitPath(String path) {
        List<String> keys = new ArrayList<>();
        if (path != null) {
            for (String key : path.split("/")) {
                if (!key.isEmpty()) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    /**
     * Reads the whole tree from the file the property names, as plain Java values.
     *
     * @throws ReadException with the error to report when it cannot
     */
    static Object readTree() throws ReadException {
        String fileName = System.getProperty(DATABASE_FILE_PROPERTY);
        if (fileName == null || fileName.trim().isEmpty()) {
            throw new ReadException(new DatabaseError(DatabaseError.UNAVAILABLE,
                    "No database file: the system property " + DATABASE_FILE_PROPERTY
                            + " is not set.", null));
        }
        String text;
        try {
            text = new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            throw new ReadException(new DatabaseError(DatabaseError.UNAVAILABLE,
                    "The database file " + fileName + " cannot be read.", e.toString()));
        }
        try {
            JSONTokener tokener = new JSONTokener(text);
            Object tree = tokener.nextValue();
            if (tokener.nextClean() != 0) {
                throw new JSONException("Unexpected text after the JSON value");
            }
            return toPlain(tree);
        } catch (JSONException e) {
            throw new ReadException(new DatabaseError(DatabaseError.UNKNOWN_ERROR,
                    "The database file " + fileName + " is not valid JSON.", e.getMessage()));
        }
    }

    /** The value at path below value, or null when there is none. */
    static Object valueAt(Object value, List<String> path) {
        for (String key : path) {
            value = childValue(value, key);
        }
        return value;
    }

    static Object childValue(Object value, String key) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).get(key);
        }
        if (value instanceof List) {
            Integer index = asIntKey(key);
            List<?> list = (List<?>) value;
            if (index != null && index >= 0 && index < list.size()) {
                return list.get(index);
            }
        }
        return null;
    }

    private static Object toPlain(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            keys.sort(KEY_ORDER);
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : keys) {
                Object child = toPlain(object.get(key));
                if (child != null) {
                    map.put(key, child);
                }
            }
            return map.isEmpty() ? null : Collections.unmodifiableMap(map);
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            boolean any = false;
            for (int i = 0; i < array.length(); i++) {
                Object child = toPlain(array.get(i));
                any |= child != null;
                list.add(child);
            }
            return any ? Collections.unmodifiableList(list) : null;
        }
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        if (json instanceof Number) {
            return ((Number) json).doubleValue();
        }
        return json;
    }

    private static Integer asIntKey(String key) {
        if (key.isEmpty() || key.length() > 11) {
            return null;
        }
        try {
            int value = Integer.parseInt(key);
            // "007" or "+7" are text keys: only the canonical form counts as a number.
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Carries the error a failed read reports to its listener. */
    static final class ReadException extends Exception {
        private static final long serialVersionUID = 1L;

        final transient DatabaseError error;

        ReadException(DatabaseError error) {
            super(error.getMessage());
            this.error = error;
        }
    }
}
