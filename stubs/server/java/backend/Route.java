package backend;

/** One call of the backend: answers the `data` of the wrapper, or throws Fail. */
public interface Route {
    Object handle(Req req) throws Exception;
}
