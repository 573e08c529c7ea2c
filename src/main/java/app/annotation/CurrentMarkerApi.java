package app.annotation;

/** The marker API that app.legacy.LegacyMarkerApi stands for. */
public interface CurrentMarkerApi {
}
