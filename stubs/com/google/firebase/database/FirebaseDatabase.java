// Stand-in for Firebase Realtime Database's FirebaseDatabase: serves the tree of a local JSON file. Not the real library.
package com.google.firebase.database;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A read-only database whose tree is the JSON file named by the system property
 * {@value #FILE_PROPERTY} (default {@value #DEFAULT_FILE}, relative to the working directory).
 * The file is read lazily, on the first delivery, and read again only when the property has
 * changed since the last successful read. All listener callbacks run, in the order the listeners
 * were added, on one daemon thread owned by the database.
 */
public class FirebaseDatabase {
    private static final String TAG = "FirebaseDatabase";

    public static final String FILE_PROPERTY = "firebase.database.file";
    public static final String DEFAULT_FILE = "stubs/firebase-database.json";

    private static FirebaseDatabase instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FirebaseDatabase-worker");
            t.setDaemon(true);
            return t;
        }
    });

    /** Active registrations by path ("/a/b"); guarded by itself. */
    private final Map<String, List<Registration>> registrations = new HashMap<String, List<Registration>>();

    /** The cached tree, guarded by treeLock. */
    private final Object treeLock = new Object();
    private boolean treeLoaded;
    private String treeFile;
    private Object tree;

    private FirebaseDatabase() {
    }

    /**
     * Firebase's getInstance throws IllegalStateException when the default FirebaseApp is not
     * initialized. This stub needs no setup.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            Log.d(TAG, "created; tree file from -D" + FILE_PROPERTY + " = " + currentFile());
        }
        return instance;
    }

    /** The reference at {@code path}; "/"-separated, empty segments ignored. */
    public DatabaseReference getReference(String path) {
        // References here can only be read. Firebase references also write, with setValue and
        // updateChildren.
        return new DatabaseReference(this, DatabaseReference.split(path));
    }

    // ---- listeners ----

    private static final class Registration {
        final String path;
        final List<String> segments;
        final ValueEventListener listener;
        final boolean once;
        /** Cleared on removal; guarded by registrations. */
        boolean active = true;

        Registration(DatabaseReference ref, ValueEventListener listener, boolean once) {
            this.path = ref.getPath();
            this.segments = ref.getSegments();
            this.listener = listener;
            this.once = once;
        }
    }

    void register(DatabaseReference ref, ValueEventListener listener, boolean once) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        final Registration registration = new Registration(ref, listener, once);
        synchronized (registrations) {
            List<Registration> list = registrations.get(registration.path);
            if (list == null) {
                list = new ArrayList<Registration>();
                registrations.put(registration.path, list);
            }
            list.add(registration);
        }
        Log.d(TAG, (once ? "single value listener added at " : "value listener added at ") + registration.path);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                deliver(registration);
            }
        });
    }

    void unregister(DatabaseReference ref, ValueEventListener listener) {
        String path = ref.getPath();
        int removed = 0;
        synchronized (registrations) {
            List<Registration> list = registrations.get(path);
            if (list != null) {
                for (Iterator<Registration> it = list.iterator(); it.hasNext(); ) {
                    Registration registration = it.next();
                    if (registration.listener.equals(listener)) {
                        registration.active = false;
                        it.remove();
                        removed++;
                    }
                }
                if (list.isEmpty()) {
                    registrations.remove(path);
                }
            }
        }
        Log.d(TAG, "removed " + removed + " listener registration(s) at " + path);
    }

    /** Drops one registration; returns whether it was still active. */
    private boolean deactivate(Registration registration) {
        synchronized (registrations) {
            if (!registration.active) {
                return false;
            }
            registration.active = false;
            List<Registration> list = registrations.get(registration.path);
            if (list != null) {
                list.remove(registration);
                if (list.isEmpty()) {
                    registrations.remove(registration.path);
                }
            }
            return true;
        }
    }

    /** Runs on the worker thread. */
    private void deliver(Registration registration) {
        if (registration.once) {
            // A single value event is consumed now, unless it was removed before it ran.
            if (!deactivate(registration)) {
                Log.d(TAG, "skipped removed listener at " + registration.path);
                return;
            }
        } else {
            synchronized (registrations) {
                if (!registration.active) {
                    Log.d(TAG, "skipped removed listener at " + registration.path);
                    return;
                }
            }
        }

        Object root;
        try {
            // The tree comes only from the local file, never from a server. An unreadable or
            // malformed file is the only cause of onCancelled here, whereas Firebase cancels
            // mainly when security rules deny the read.
            root = readTree();
        } catch (IOException e) {
            deactivate(registration);
            DatabaseError error = new DatabaseError(e.getMessage());
            Log.w(TAG, "onCancelled at " + registration.path + ": " + error.getMessage());
            try {
                registration.listener.onCancelled(error);
            } catch (RuntimeException callbackError) {
                Log.e(TAG, "onCancelled threw at " + registration.path, callbackError);
            }
            return;
        }

        Object value = root;
        String key = null;
        for (String segment : registration.segments) {
            value = DataSnapshot.childValue(value, segment);
            key = segment;
        }
        DataSnapshot snapshot = new DataSnapshot(key, value);
        Log.d(TAG, "onDataChange at " + registration.path + ": " + describe(value));
        try {
            registration.listener.onDataChange(snapshot);
        } catch (RuntimeException callbackError) {
            Log.e(TAG, "onDataChange threw at " + registration.path, callbackError);
        }
    }

    private static String describe(Object value) {
        if (value == null) {
            return "no value";
        }
        if (value instanceof Map) {
            return "object with " + ((Map<?, ?>) value).size() + " children";
        }
        if (value instanceof List) {
            return "array with " + ((List<?>) value).size() + " children";
        }
        return value.getClass().getSimpleName() + " " + value;
    }

    // ---- the tree ----

    private static String currentFile() {
        return System.getProperty(FILE_PROPERTY, DEFAULT_FILE);
    }

    /** The tree of the current file, read on first use and again when the property changes. */
    private Object readTree() throws IOException {
        String fileName = currentFile();
        synchronized (treeLock) {
            if (treeLoaded && fileName.equals(treeFile)) {
                return tree;
            }
            File file = new File(fileName);
            Object parsed;
            Reader reader = null;
            try {
                reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                parsed = toJava(JsonParser.parseReader(reader));
            } catch (IOException e) {
                throw new IOException("cannot read database file " + file.getAbsolutePath() + ": " + e, e);
            } catch (JsonParseException e) {
                throw new IOException("cannot parse database file " + file.getAbsolutePath() + ": " + e.getMessage(), e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            tree = parsed;
            treeFile = fileName;
            treeLoaded = true;
            Log.i(TAG, "read tree from " + file.getAbsolutePath() + ": " + describe(parsed));
            return tree;
        }
    }

    /** JSON to the types DataSnapshot.getValue hands out. */
    private static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                // JSON null values are kept as entries with a null value, so getChildren still
                // yields those children. Firebase never stores null, so such a key would simply be
                // absent there. Keys containing "/" are kept too but can't be reached by any path,
                // since paths are split on "/".
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            // An empty JSON object or array still becomes an empty map or list, so its path yields
            // a value. Firebase stores no empty containers and reports null at such a path.
            return map;
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            ArrayList<Object> list = new ArrayList<Object>(array.size());
            for (JsonElement item : array) {
                list.add(toJava(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            return toNumber(primitive);
        }
        return primitive.getAsString();
    }

    /** Whole numbers that fit a long become Long (also 2.0 and 1e3), all others Double. */
    private static Object toNumber(JsonPrimitive primitive) {
        BigDecimal decimal;
        try {
            decimal = primitive.getAsBigDecimal();
        } catch (NumberFormatException e) {
            return primitive.getAsDouble();
        }
        if (decimal.signum() == 0) {
            return 0L;
        }
        if (decimal.stripTrailingZeros().scale() <= 0) {
            try {
                return decimal.longValueExact();
            } catch (ArithmeticException tooLarge) {
                return decimal.doubleValue();
            }
        }
        return decimal.doubleValue();
    }
}
