/*
 * Holds the shared codes for campaigns, article types, dimension table names and size ordinals,
 * and converts between their string and integer forms. Each converter compares its input against
 * the fixed constants and returns the matching counterpart; unmatched input gives null or a
 * default. The static block fills the size map once, when the class loads.
 */
package com.quaravo.distribucion.commons.businessutil.business;

import java.util.HashMap;
import java.util.Map;

public final class Constants {

    private Constants() {
        // La clase no debe ser instanciada
    }

    public static final String CAMPANA_VERANO_AS_STRING = "V";
    public static final String CAMPANA_INVIERNO_AS_STRING = "I";

    // Nombres de las tablas de dimensiones de los cubos
    public static final String CENTRO_COMPRA = "centro_compra";
    public static final String CENTRO_COMPRA_LOWER = "centro_compra_lower";
    public static final String CENTRO_COMPRA_UPPER = "centro_compra_upper";
    public static final String CENTRO_DISTRIBUCION = "centro_distribucion";
    public static final String ANO = "ano";
    public static final String CAMPANA = "campana";
    public static final String CAMPANA_LOWER = "campana_lower";
    public static final String CAMPANA_UPPER = "campana_upper";
    public static final String ID_TIPO_CAMPANA = "id_tipo_campana";
    public static final String ID_CENTRO_COMPRA = "id_centro_compra";
    public static final String ID_CAMPANA = "id_campana";

    // Nombres de los centros de compra del Tempe
    public static final String TEMPE_CENTRO_COMPRA = "p";
    public static final String SUR_CENTRO_COMPRA = "25";
    public static final String SUR_TEMPE_CENTRO_COMPRA = "26";

    /**
     * Integer forms of the campaigns, 1 for VERANO and 2 for INVIERNO, which getCampanaAsString
     * and getCampanaAsInt pair with the letters above.
     */
    public static final Integer CAMPANA_VERANO_AS_INT = 1;
    public static final Integer CAMPANA_INVIERNO_AS_INT = 2;

    /**
     * Article type letter for PAQUETERIA; getTipoArticuloAsInt treats any other letter as
     * CONFECCION.
     */
    public static final String PAQUETERIA_AS_STRING = "P";
    public static final String CONFECCION_AS_STRING = "";

    public static final Integer PAQUETERIA_AS_INT = 1;
    public static final Integer CONFECCION_AS_INT = 2;

    public static final String MARCA_COMERCIAL = "marca_comercial";
    public static final String PRODUCTO = "producto";

    /**
     * Ordinals for the alphabetic sizes, 1 to 8 in the order they are put into TALLAS_ALF below,
     * with 00 set apart at 100.
     */
    private static final int TALLA_XS_AS_NUM = 1;
    private static final int TALLA_S_AS_NUM = 2;
    private static final int TALLA_M_AS_NUM = 3;
    private static final int TALLA_L_AS_NUM = 4;
    private static final int TALLA_XL_AS_NUM = 5;
    private static final int TALLA_XX_AS_NUM = 6;
    private static final int TALLA_3X_AS_NUM = 7;
    private static final int TALLA_SS_AS_NUM = 8;
    private static final int TALLA_00_AS_NUM = 100;

    /**
     * Keyed by the exact upper-case size code, because HashMap keys are case-sensitive, so a
     * lookup of xs finds nothing.
     */
    private static final Map<String, Integer> TALLAS_ALF = new HashMap<>();

    static {
        TALLAS_ALF.put("XS", TALLA_XS_AS_NUM);
        TALLAS_ALF.put("S", TALLA_S_AS_NUM);
        TALLAS_ALF.put("M", TALLA_M_AS_NUM);
        TALLAS_ALF.put("L", TALLA_L_AS_NUM);
        TALLAS_ALF.put("XL", TALLA_XL_AS_NUM);
        TALLAS_ALF.put("XX", TALLA_XX_AS_NUM);
        TALLAS_ALF.put("3X", TALLA_3X_AS_NUM);
        TALLAS_ALF.put("SS", TALLA_SS_AS_NUM);
        TALLAS_ALF.put("00", TALLA_00_AS_NUM);

    }

    /**
     * Optiene el valor de la campaña en en su forma de cadena.
     *
     * @param campana Campaña
     * @return La campaña en su forma de cadena.
     */
    public static String getCampanaAsString(Integer campana) {
        // The constant is the receiver of equals, so a null campaign fails both checks and returns
        // null instead of throwing.
        if (CAMPANA_INVIERNO_AS_INT.equals(campana)) {
            return CAMPANA_INVIERNO_AS_STRING;
        } else if (CAMPANA_VERANO_AS_INT.equals(campana)) {
            return CAMPANA_VERANO_AS_STRING;
        }
        return null;
    }

    public static Integer getCampanaAsInt(String campana) {
        // Matching ignores case, so i gives 2 and v gives 1; null or any other string returns
        // null.
        if (CAMPANA_INVIERNO_AS_STRING.equalsIgnoreCase(campana)) {
            return CAMPANA_INVIERNO_AS_INT;
        } else if (CAMPANA_VERANO_AS_STRING.equalsIgnoreCase(campana)) {
            return CAMPANA_VERANO_AS_INT;
        }
        return null;
    }

    public static Integer getProductoAs400(Integer producto) {
        // Shifts the product down by one, so 3 becomes 2; zero or a negative number gives null.
        // The argument must not be null, because it is unboxed for the comparison.
        return (producto > 0) ? producto - 1 : null;
    }

    public static String getTipoArticuloAsString(Integer idTipoArticulo) {
        // Only the integer 1 maps to PAQUETERIA_AS_STRING; every other value, null included,
        // yields CONFECCION_AS_STRING.
        return (PAQUETERIA_AS_INT.equals(idTipoArticulo)) ? Constants.PAQUETERIA_AS_STRING : Constants.CONFECCION_AS_STRING;
    }

    public static Integer getTipoArticuloAsInt(String tipoArticulo) {
        // P or p gives 1; any other string, null included, gives CONFECCION_AS_INT, which is 2.
        return (PAQUETERIA_AS_STRING.equalsIgnoreCase(tipoArticulo)) ? PAQUETERIA_AS_INT : CONFECCION_AS_INT;
    }
}
