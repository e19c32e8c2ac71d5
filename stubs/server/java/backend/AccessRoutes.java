package backend;

final class AccessRoutes {
    private AccessRoutes() {
    }

    static void register(StubServer s) {
    }
}
