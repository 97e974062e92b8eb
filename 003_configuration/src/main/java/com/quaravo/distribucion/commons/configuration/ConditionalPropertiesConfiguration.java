/*
 * Builds a configuration from a line-based template in which @if, @else and @endif directives
 * guard key=value lines. Each @if condition is a JavaScript expression, evaluated after ${...}
 * interpolation against the properties given to addProperties and the lines already set. compile
 * copies that base into a fresh composite and walks the template while a stack of Booleans tracks
 * whether the current nested block is active. The engine and the stack are instance fields, so
 * compile calls on one instance must not overlap.
 */
package com.quaravo.distribucion.commons.configuration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.PropertyConverter;

public final class ConditionalPropertiesConfiguration{

    private static final String IF_TOKEN    = "@if";
    private static final String ELSE_TOKEN  = "@else";
    private static final String END_IF_TOKEN = "@endif";
    private final ScriptEngine     jsEngine;
    private final Stack<Boolean>   tokenStack;
    /**
     * When true, normalize lowercases keys, values and conditions.
     */
    private final boolean          ignoreCase;

    /*
     * Configuracion base para todas las evaluaciones
     */
    private final CompositeConfiguration baseConfiguration;

    public ConditionalPropertiesConfiguration(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
        ScriptEngineManager mgr = new ScriptEngineManager();
        jsEngine = mgr.getEngineByName("JavaScript");
        tokenStack = new Stack<Boolean>();
        baseConfiguration = new CompositeConfiguration();
    }

    /**
     * Each call adds one more configuration to the composite; a CompositeConfiguration answers
     * from the first configuration holding a key, so earlier calls win on duplicate keys.
     */
    public void addProperties(Properties properties) {
        PropertiesConfiguration propertiesConfiguration = new PropertiesConfiguration();
        for(Map.Entry<Object, Object> entry : properties.entrySet())
            propertiesConfiguration.addProperty(normalize(entry.getKey().toString()), normalize(entry.getValue().toString()));
        baseConfiguration.addConfiguration(propertiesConfiguration);
    }

    private String normalize(String value) {
        if(null == value)
            return null;
        if(this.ignoreCase)
            return value.toLowerCase();
        return value;
    }

    /**
     * The stream is read with the platform default charset.
     */
    public AbstractConfiguration compile(final InputStream inputStream) throws IOException,
        ScriptException{
        BufferedReader template = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        int lineNumber = 0;
        /*
         * Configuracion resultante de la evaluacion de todo
         */
        CompositeConfiguration evalConfig = new CompositeConfiguration();
        // A copy of the base goes in first so that ${...} references can resolve against the
        // added properties as well as values set by earlier template lines.
        evalConfig.addConfiguration((CompositeConfiguration) baseConfiguration.clone());
        // Clears entries left over from an earlier compile that threw inside a block.
        tokenStack.clear();
        while((line = template.readLine()) != null) {

            lineNumber ++;
            // Trimming lets indented directives and properties be recognized.
            line = line.trim();
            if(line.toLowerCase().startsWith(IF_TOKEN)) {
                String expression = normalize(line.substring(IF_TOKEN.length()).trim());
                // For example, with env=prod already known, "@if '${env}' == 'prod'" becomes
                // "'prod' == 'prod'", which evaluates to true.
                expression = PropertyConverter.interpolate(expression, evalConfig).toString();
                Object obj = jsEngine.eval(expression);
                if(obj instanceof Boolean) {
                    final Boolean bool = (Boolean) obj;
                    // The pushed state is the condition AND the parent's state, so an inner true
                    // condition inside a false block stays false.
                    tokenStack.push(Boolean.valueOf(bool.booleanValue() &&
                                                    (tokenStack.isEmpty() ||
                                                     tokenStack.peek().booleanValue())));
                }
                else
                    throw new ScriptException("Invalid expression: " + expression +
                                              ". Boolean expression expected! [" + lineNumber + "]");
            }
            else if(line.toLowerCase().startsWith(ELSE_TOKEN)) {
                if(tokenStack.isEmpty())
                    throw new ScriptException("Syntax error on token '" + ELSE_TOKEN +
                                              "', delete this token [" + lineNumber + "]");

                // If the @if branch was active, the else branch is not; otherwise it is active
                // only when the enclosing block is, e.g. outer true and if false gives an active
                // else.
                final Boolean ifBlock = tokenStack.pop();
                if(ifBlock.booleanValue())
                    tokenStack.push(Boolean.FALSE);
                else
                    tokenStack.push(Boolean.valueOf(tokenStack.isEmpty() ||
                                                    tokenStack.peek().booleanValue()));
            }
            else if(line.toLowerCase().startsWith(END_IF_TOKEN)) {
                if(tokenStack.isEmpty())
                    throw new ScriptException("Syntax error on token '" + END_IF_TOKEN +
                                              "', delete this token [" + lineNumber + "]");
                tokenStack.pop();
            }
            else {
                // Lines outside any block are always processed; lines in an inactive block are
                // skipped.
                if((!tokenStack.isEmpty()) && (!tokenStack.peek().booleanValue()))
                    continue;
                // cargar la propiedad
                final String[] split = line.split("=");
                // Lines with no '=' or more than one, blanks and "key=" (whose trailing empty part
                // split drops) are silently ignored; the value is not trimmed, so "a = b" stores "
                // b".
                if(split.length == 2) {
                    final String key = normalize(split[0].trim());
                    final String value = PropertyConverter.interpolate(normalize(split[1]),
                        evalConfig).toString();
                    // Later lines with the same key replace earlier ones, and later values can
                    // reference this key through ${...}.
                    evalConfig.setProperty(key, value);
                }
            }
        }
        // An @if left open at the end of the template is an error.
        if(!tokenStack.isEmpty())
            throw new ScriptException("Syntax error, missing " + END_IF_TOKEN);
        return evalConfig;
    }
}
