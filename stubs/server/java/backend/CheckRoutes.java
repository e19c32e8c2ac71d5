package backend;

final class CheckRoutes {
    private CheckRoutes() {
    }

    static void register(StubServer s) {
    }
}
