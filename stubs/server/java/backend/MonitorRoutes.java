package backend;

final class MonitorRoutes {
    private MonitorRoutes() {
    }

    static void register(StubServer s) {
    }
}
