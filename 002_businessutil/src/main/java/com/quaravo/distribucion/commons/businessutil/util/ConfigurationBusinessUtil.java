package com.quaravo.distribucion.commons.businessutil.util;

import com.quaravo.distribucion.commons.businessutil.business.Constants;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.MapConfiguration;

/**
 * Utilidades de configuracion comunes a las aplicaciones de negocio.
 */
public final class ConfigurationBusinessUtil {

    private ConfigurationBusinessUtil() {
        // La clase no debe ser instanciada
    }

    /**
     * Completa la configuracion con los parametros comunes en minusculas y mayusculas
     * (centro_compra_lower, centro_compra_upper, campana_lower, campana_upper) cuando la
     * configuracion tiene centro_compra o campana.
     *
     * @param configuration la configuracion a completar
     * @return la configuracion con todas las entradas de la dada y los parametros comunes
     */
    public static AbstractConfiguration completeCommonParams(AbstractConfiguration configuration) {
        final Map<String, Object> commonParams = new HashMap<String, Object>();
        putCases(commonParams, configuration.getString(Constants.CENTRO_COMPRA), Constants.CENTRO_COMPRA_LOWER,
                Constants.CENTRO_COMPRA_UPPER);
        putCases(commonParams, configuration.getString(Constants.CAMPANA), Constants.CAMPANA_LOWER,
                Constants.CAMPANA_UPPER);
        final CompositeConfiguration cc = new CompositeConfiguration();
        cc.addConfiguration(configuration);
        cc.addConfiguration(new MapConfiguration(commonParams));
        return cc;
    }

    private static void putCases(Map<String, Object> params, String value, String lowerKey, String upperKey) {
        if (value != null) {
            params.put(lowerKey, value.toLowerCase());
            params.put(upperKey, value.toUpperCase());
        }
    }
}
