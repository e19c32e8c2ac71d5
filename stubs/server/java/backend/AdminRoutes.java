package backend;

final class AdminRoutes {
    private AdminRoutes() {
    }

    static void register(StubServer s) {
    }
}
