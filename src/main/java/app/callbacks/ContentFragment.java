package app.callbacks;

/** Marks a fragment shown as the content of a pager page. */
public interface ContentFragment {
}
