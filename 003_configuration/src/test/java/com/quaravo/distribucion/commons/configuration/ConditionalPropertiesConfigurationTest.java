/*
 * Exercises a properties reader that runs @if/@else/@endif directives over a template before
 * turning it into an AbstractConfiguration. Base values go in through addProperties, and compile
 * reads the template from a stream. Conditions are ${...}-interpolated against the base and
 * against keys set earlier in the same template. The tests pin nested branches and show that one
 * compile leaves the base untouched for the next. They also cover lower-casing when case is
 * ignored, the ScriptException messages for bad syntax, and recovery after a refused template.
 */
package com.quaravo.distribucion.commons.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Properties;

import javax.script.ScriptException;

import org.apache.commons.configuration.AbstractConfiguration;
import org.junit.Test;

public class ConditionalPropertiesConfigurationTest {

    /**
     * With env=prod and region=eu the inner branch sets host=eu.prod, and url, written after the
     * branches, interpolates whichever host was chosen.
     */
    private static final String TEMPLATE = "@if '${env}' == 'prod'\n"
            + "  @if '${region}' == 'eu'\n"
            + "host=eu.prod\n"
            + "  @else\n"
            + "host=other.prod\n"
            + "  @endif\n"
            + "@else\n"
            + "host=dev\n"
            + "@endif\n"
            + "url=http://${host}/app\n";

    /**
     * Takes base properties as alternating key, value arguments, so they must come in pairs; the
     * template is read from its bytes in the default charset.
     */
    private static AbstractConfiguration compile(final boolean ignoreCase, final String template,
            final String... properties) throws Exception {
        final ConditionalPropertiesConfiguration configuration = new ConditionalPropertiesConfiguration(ignoreCase);
        final Properties added = new Properties();
        for (int i = 0; i < properties.length; i += 2) {
            added.setProperty(properties[i], properties[i + 1]);
        }
        configuration.addProperties(added);
        return configuration.compile(new ByteArrayInputStream(template.getBytes()));
    }

    /**
     * Passes only when compile throws a ScriptException whose message contains the given text; a
     * template that compiles fails the test, with the template as its message.
     */
    private static void assertRefused(final String template, final String message) throws Exception {
        try {
            compile(false, template);
            fail(template);
        } catch (final ScriptException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void theConditionChoosesTheBranchAndLaterLinesSeeEarlierOnes() throws Exception {
        final AbstractConfiguration prodEu = compile(false, TEMPLATE, "env", "prod", "region", "eu");
        assertEquals("eu.prod", prodEu.getString("host"));
        assertEquals("http://eu.prod/app", prodEu.getString("url"));
        assertEquals("other.prod", compile(false, TEMPLATE, "env", "prod", "region", "us").getString("host"));
        assertEquals("dev", compile(false, TEMPLATE, "env", "test", "region", "eu").getString("host"));
    }

    @Test
    public void aTemplateThatSetsABaseKeyLeavesTheBaseForLaterCompiles() throws Exception {
        final ConditionalPropertiesConfiguration configuration = new ConditionalPropertiesConfiguration(false);
        final Properties added = new Properties();
        added.setProperty("env", "prod");
        configuration.addProperties(added);
        final String template = "@if '${env}' == 'prod'\nurl=prod-url\n@else\nurl=dev-url\n@endif\nenv=overridden\n";

        // Compiling twice on one instance shows that env=overridden lands only in each result: the
        // second run still takes the prod branch, and the later p=${env} still reads prod.
        for (int i = 0; i < 2; i++) {
            final AbstractConfiguration compiled = configuration.compile(new ByteArrayInputStream(template.getBytes()));
            assertEquals("prod-url", compiled.getString("url"));
            assertEquals("overridden", compiled.getString("env"));
        }
        assertEquals("prod", configuration.compile(new ByteArrayInputStream("p=${env}\n".getBytes())).getString("p"));
    }

    @Test
    public void ignoreCaseLowersKeysValuesAndConditions() throws Exception {
        // With ignoreCase the base key ENV and its value PROD are read as prod, so the condition
        // holds against 'Prod', and Host=EU comes back as host=eu.
        final AbstractConfiguration configuration = compile(true, "@IF '${ENV}' == 'Prod'\nHost=EU\n@ENDIF\n",
                "ENV", "PROD");
        assertEquals("eu", configuration.getString("host"));
        assertEquals("prod", configuration.getString("env"));
    }

    @Test
    public void syntaxErrorsAreRefused() throws Exception {
        // Each message carries the template line in brackets. The cases are a condition that is
        // not boolean, an @else and an @endif with no open @if, and an @if still open at the end
        // of input.
        assertRefused("a=1\n@if 1 + 1\n@endif\n", "Boolean expression expected! [2]");
        assertRefused("a=1\n@else\n", "'@else', delete this token [2]");
        assertRefused("@endif\n", "'@endif', delete this token [1]");
        assertRefused("@if true\na=1\n", "missing @endif");
    }

    @Test
    public void anInstanceThatRefusedAnOpenIfCompilesTheNextTemplate() throws Exception {
        final ConditionalPropertiesConfiguration configuration = new ConditionalPropertiesConfiguration(false);
        try {
            // A refused open @if must not leave the instance inside that block: the next compile
            // on the same instance still reads b=2.
            configuration.compile(new ByteArrayInputStream("@if true\na=1\n".getBytes()));
            fail();
        } catch (final ScriptException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("missing @endif"));
        }
        assertEquals("2", configuration.compile(new ByteArrayInputStream("b=2\n".getBytes())).getString("b"));
    }
}
