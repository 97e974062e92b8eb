/*
 * Builds a StandardPropertiesProvider from the given properties plus the JVM system properties,
 * which are first passed through ConfigurationBusinessUtil.completeCommonParams.
 */
package com.quaravo.distribucion.commons.businessutil;

import com.quaravo.distribucion.commons.businessutil.util.ConfigurationBusinessUtil;
import com.quaravo.distribucion.commons.configuration.StandardPropertiesProvider;

import java.util.Properties;

import org.apache.commons.configuration.SystemConfiguration;

public class BusinessPropertiesProvider extends StandardPropertiesProvider {

    public BusinessPropertiesProvider(Properties props) {
        super(props, ConfigurationBusinessUtil.completeCommonParams(new SystemConfiguration()));
    }
}
