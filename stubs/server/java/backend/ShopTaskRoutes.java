package backend;

final class ShopTaskRoutes {
    private ShopTaskRoutes() {
    }

    static void register(StubServer s) {
    }
}
