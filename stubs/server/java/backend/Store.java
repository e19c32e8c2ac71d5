package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The server's shared state: the users, and the uploaded files. */
public final class Store {
    public final List<User> users;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger uploadCount = new AtomicInteger();

    Store() {
        users = new ArrayList<>(Arrays.asList(new Gson().fromJson(seed("seed.json").getAsJsonObject().get("users"), User[].class)));
    }

    /** Parses one seed file of stubs/server/resources/backend. */
    public JsonElement seed(String file) {
        try (InputStreamReader reader = new InputStreamReader(
                Store.class.getResourceAsStream("/backend/" + file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (Exception e) {
            throw new IllegalStateException("seed file " + file, e);
        }
    }

    public User user(String id) {
        for (User user : users) {
            if (user.id.equals(id)) return user;
        }
        return null;
    }

    /** Keeps an uploaded file; answers the server-relative path it is served under (upload/<path>). */
    public String saveUpload(String name, byte[] bytes) {
        String path = uploadCount.incrementAndGet() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, bytes);
        return path;
    }

    /** Removes an uploaded file; false when there is none under that path. */
    public boolean deleteUpload(String path) {
        return uploads.remove(path) != null;
    }

    byte[] upload(String path) {
        return uploads.get(path);
    }

    /** A user of the seed: account, password, name and roles, and the shop or office they belong to. */
    public static final class User {
        public String id;
        public String account;
        public String password;
        public String name;
        public boolean isMonitorManager;
        public boolean isShopManager;
        public boolean isShopMember;
        public String officeHDID;
        public String officeName;
        public String HDID;
        public boolean unregistered;
    }
}
