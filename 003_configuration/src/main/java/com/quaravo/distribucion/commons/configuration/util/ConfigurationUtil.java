package com.quaravo.distribucion.commons.configuration.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.MapConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.PropertyConverter;

/**
 * Proporciona una serie de utilidades genericas para comunes para hacer tareas frecuentes con Commons Configuration
 *
 */
public final class ConfigurationUtil {

    private ConfigurationUtil() {
    }

    /**
     * Crea una nueva configuracion de propiedades a partir de una URL con URI interpoladas. <br>
     * Configura tambien si el delimitado de comas debe estar desactivado
     *
     * @param configuration La configuración con las props para hacer la evaluación de la URI
     * @param url la URI
     * @param delimiterParsingDisabled el valor del disable_delimiter_parsing
     * @return La configuración con las propiedades obtenidas de la URI
     * @throws ConfigurationException si no se pueden cargar las propiedades
     * @throws MalformedURLException si la URI interpolada no es una URL valida
     */
    public static PropertiesConfiguration getPropertiesConfiguration(
	    AbstractConfiguration configuration, final String url,
	    boolean delimiterParsingDisabled) throws ConfigurationException,
	    MalformedURLException {
	PropertiesConfiguration pc = new PropertiesConfiguration();
	// Must be set before load, because list splitting happens while the file is read.
	pc.setDelimiterParsingDisabled(delimiterParsingDisabled);
	// Placeholders in the URL are resolved against configuration first; if the result is not a
	// valid URL, MalformedURLException is thrown.
	pc.load(new URL(
		(String) PropertyConverter.interpolate(url, configuration)));
	return pc;
    }

    /**
     * Combina la configuracion del sistema con la proporcionada creando un
     * <code>CompositeConfiguration</code>. <br>
     * Las propiedades del sistema tienen prioridad; la configuracion proporcionada se utilizará para completar
     *
     * @param base la configuracion con la que completar
     * @return la configuracion combinada
     */
    public static CompositeConfiguration completeSystemConfiguration(
	    AbstractConfiguration base) {
	CompositeConfiguration cc = new CompositeConfiguration();
	cc.setDelimiterParsingDisabled(true);
	// The properties are cloned, so this is a snapshot taken at call time: later
	// System.setProperty calls are not seen by the returned configuration.
	MapConfiguration system = new MapConfiguration((Map) System
		.getProperties().clone());
	system.setDelimiterParsingDisabled(true);
	cc.addConfiguration(system);
	// Added after the system properties, so a key present in both resolves to the system value and
	// base only fills gaps.
	cc.addConfiguration(base);
	return cc;
    }

    /**
     * Interpola un valor con las expresiones ${} con las definidas en la
     * configuración proporcionada. Si el valor o la configuracion son nulos, se devuelve el valor sin cambios
     * @param value el valor a interpolar
     * @param configuration la configuración para interpolar
     * @return el valor interpolado
     */
    public static <E> E interpolate(E value, AbstractConfiguration configuration) {
	if (value != null && configuration != null) {
	    // Non-string values come back unchanged, so the cast to E holds.
	    return (E) PropertyConverter.interpolate(value, configuration);
	}
	return value;
    }

}
