/*
 * Builds the map's optional overlay layers. Each named factory passes a service URL, layer list,
 * zoom range and title to createWmsLayer, which delegates to createWmsLayerWithFormat. That method
 * builds a tile source whose URL holds every fixed GetMap parameter and computes each tile's
 * EPSG:3857 bounding box at request time. It wraps the source in a tile provider and a WmsOverlay,
 * appends that to the map and leaves it disabled. The ESRI imagery factory instead uses a plain
 * z/row/col tile path and inserts its overlay at the bottom. Enabling a layer is left to the
 * caller.
 */
package com.pr.itsolutions.geoaid.helper;

import android.content.Context;

import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.overlay.TilesOverlay;

import org.osmdroid.views.MapView;

/**
 * Catalogue of public geoportal WMS layers exposed by the app, together with
 * helpers for adding them to a {@link MapView} as tile overlays.
 */
public abstract class MapLayers {


    public static WmsOverlay createCadastralLayer(MapView mapView, Context context) {
        return createWmsLayer(mapView, context,
                "https://integracja02.gugik.gov.pl/cgi-bin/KrajowaIntegracjaEwidencjiGruntow?",
                "dzialki,budynki,numery_dzialek",
                0, 20,
                "Ewidencja gruntów (KIEG)", true);
    }

    public static WmsOverlay createGeologicalLayer(MapView mapView, Context context) {
        return createWmsLayer(mapView, context,
                "https://cbdgmapa.pgi.gov.pl/arcgis/services/kartografia/smgp50k/MapServer/WMSServer?",
                "0,1,2,3,4,5",
                0, 20,
                "Mapa Geologiczna (SMGP)", true);
    }

    /**
     * Tiles are requested only between zoom 9 and 15, because the zoom range becomes the tile
     * source's limits.
     */
    public static WmsOverlay createEnvironmentalLayer(MapView mapView, Context context) {
        return createWmsLayer(mapView, context,
                "https://cbdgmapa.pgi.gov.pl/arcgis/services/mgsp50k_skorowidz/MapServer/WMSServer?",
                "0,1",
                9, 15,
                "Mapa Geośrodowiskowa (MGśP)", true);
    }

    public static WmsOverlay createFloodLayer(MapView mapView, Context context) {
        return createWmsLayer(mapView, context,
                "https://cbdgmapa.pgi.gov.pl/arcgis/services/hydrogeologia/podtopienia/MapServer/WMSServer?",
                "0",
                0, 20,
                "Podtopienia (MHP)", true);
    }

    public static WmsOverlay createEsriImageryLayer(MapView mapView, Context context) {
        OnlineTileSourceBase esriSource = new OnlineTileSourceBase(
                "EsriWorldImagery", 0, 19, 256, ".jpg",
                new String[]{"https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/"}) {
            @Override
            public String getTileURLString(long pMapTileIndex) {
                // The packed tile index is split into column, row and zoom for the URL path.
                int col = MapTileIndex.getX(pMapTileIndex);
                int row = MapTileIndex.getY(pMapTileIndex);
                int zoom = MapTileIndex.getZoom(pMapTileIndex);
                // ArcGIS URL format: {z}/{row}/{col}
                return getBaseUrl() + zoom + "/" + row + "/" + col;
            }
        };

        MapTileProviderBasic provider = new MapTileProviderBasic(context, esriSource);
        WmsOverlay overlay = new WmsOverlay(provider, context, "Ortofotomapa (ESRI)");
        // Colour 0 is fully transparent ARGB, so tiles that are still loading show no grid or
        // background over the layers beneath.
        overlay.setLoadingBackgroundColor(0);
        overlay.setLoadingLineColor(0);
        // Index 0 draws first, so the imagery sits beneath every other overlay in the list; it
        // stays hidden until enabled.
        mapView.getOverlays().add(0, overlay);
        overlay.setEnabled(false);
        return overlay;
    }


    public static WmsOverlay createPhysicalGeographyLayer(MapView mapView, Context context) {
        return createWmsLayer(mapView, context,
                "https://cbdgmapa.pgi.gov.pl/arcgis/services/regiony_geograf/MapServer/WMSServer?",
                "0,1",
                0, 20,
                "Regiony fizycznogeograficzne", true);
    }


    /**
     * Limited to zooms 11 to 17 by the same zoom-range mechanism.
     */
    public static WmsOverlay createLandslideLayer(MapView mapView, Context context) {
        return createWmsLayer(mapView, context,
                "https://cbdgmapa.pgi.gov.pl/arcgis/services/geozagrozenia/sopo_obszary/MapServer/WMSServer?",
                "0,1,2,3,13",
                11, 17,
                "Osuwiska (SOPO)", true);
    }


    public static WmsOverlay createUtilitiesLayer(MapView mapView, Context context) {
        return createWmsLayer(mapView, context,
                "https://integracja.gugik.gov.pl/cgi-bin/KrajowaIntegracjaUzbrojeniaTerenu?",
                "przewod_wodociagowy,przewod_kanalizacyjny,przewod_gazowy,przewod_elektroenergetyczny",
                0, 20,
                "Uzbrojenie terenu (KIUT)", true);
    }


    public static WmsOverlay createWmsLayer(MapView mapView, Context context,
                                            String baseUrl, String layers,
                                            int minZoom, int maxZoom, String name,
                                            boolean transparent) {
        return createWmsLayerWithFormat(mapView, context, baseUrl, layers, minZoom, maxZoom, name, transparent, "image/png", true);
    }


    public static WmsOverlay createWmsLayerWithFormat(MapView mapView, Context context,
                                                      String baseUrl, String layers,
                                                      int minZoom, int maxZoom, String name,
                                                      boolean useWms1_3, String format, boolean transparent) {

        // WMS 1.3.0 names the projection parameter CRS while 1.1.1 names it SRS, so both follow
        // the same flag.
        String version = useWms1_3 ? "1.3.0" : "1.1.1";
        String crsParam = useWms1_3 ? "CRS" : "SRS";
        // Any format containing "jpeg" gets a .jpg tile extension; every other format gets .png.
        String ext = format.contains("jpeg") ? ".jpg" : ".png";

        // The base URL must end with "?" or "&", since parameters are appended directly. Only BBOX
        // is left for getTileURLString() to fill in.
        OnlineTileSourceBase wmsSource = new OnlineTileSourceBase(name != null ? name : "WMS", minZoom, maxZoom, 256, ext,
                new String[]{baseUrl + "SERVICE=WMS&VERSION=" + version + "&REQUEST=GetMap&STYLES=&FORMAT=" + format + "&TRANSPARENT=" + transparent + "&LAYERS=" + layers + "&" + crsParam + "=EPSG:3857&WIDTH=256&HEIGHT=256&BBOX="}) {

            // Converts a tile to its EPSG:3857 box. 256 × initialResolution equals 2 ×
            // originShift, the full world width, so each zoom step halves the tile size in metres,
            // and rows count down from the top edge. Example: zoom 1, x 1, y 0 gives res about
            // 78271.52 and the box 0, 0, 20037508.34, 20037508.34, the north-east quadrant.
            private double[] tileToBbox(int x, int y, int zoom) {
                double initialResolution = 156543.03392804097;
                double originShift = 20037508.342789244;
                double res = initialResolution / Math.pow(2, zoom);
                double xmin = x * 256 * res - originShift;
                double ymax = originShift - y * 256 * res;
                double xmax = (x + 1) * 256 * res - originShift;
                double ymin = originShift - (y + 1) * 256 * res;
                return new double[]{xmin, ymin, xmax, ymax};
            }

            @Override
            public String getTileURLString(long pMapTileIndex) {
                int x = MapTileIndex.getX(pMapTileIndex);
                int y = MapTileIndex.getY(pMapTileIndex);
                int zoom = MapTileIndex.getZoom(pMapTileIndex);
                double[] bbox = tileToBbox(x, y, zoom);
                // Appends the box as xmin,ymin,xmax,ymax after the trailing BBOX= of the base URL.
                return getBaseUrl() + bbox[0] + "," + bbox[1] + "," + bbox[2] + "," + bbox[3];
            }
        };

        MapTileProviderBasic tileProvider = new MapTileProviderBasic(context, wmsSource);
        // A null name falls back to "WMS" for both the tile source and the overlay title.
        WmsOverlay wmsOverlay = new WmsOverlay(tileProvider, context, name != null ? name : "WMS");

        wmsOverlay.setLoadingBackgroundColor(0);
        wmsOverlay.setLoadingLineColor(0);

        // Appended at the end, so it draws above the overlays already on the map.
        mapView.getOverlays().add(wmsOverlay);

        wmsOverlay.setEnabled(false);

        return wmsOverlay;
    }


    public static WmsOverlay createMiningLayer(MapView mapView, Context context) {
        return createWmsLayer(mapView, context,
                "https://cbdgmapa.pgi.gov.pl/arcgis/services/midas/MapServer/WMSServer?",
                "0,1,2,3",
                0, 20,
                "Złoża i obszary górnicze", true);
    }


    /**
     * Tile overlay that carries a display name beside its tiles; the name is fixed at
     * construction.
     */
    public static class WmsOverlay extends TilesOverlay {
        public final String layerName;

        public WmsOverlay(MapTileProviderBasic tileProvider, Context context, String layerName) {
            super(tileProvider, context);
            this.layerName = layerName;
        }
    }
}
