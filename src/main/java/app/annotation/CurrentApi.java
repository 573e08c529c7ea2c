package app.annotation;

/** The API that app.legacy.LegacyApi stands for. */
public interface CurrentApi {
}
