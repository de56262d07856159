package commonlibrary.response;

/** Turns the body of a reply into its bean; null when the body is not one. */
public interface ResponseHandler {
    Object parserData(String result);
}
