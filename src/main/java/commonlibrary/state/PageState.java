package commonlibrary.state;

/**
 * Paging state shared by the list screens: singlePage is set to 1 once a list turns out to have a
 * single page.
 */
public class PageState {
    public static int singlePage;
}
