package org.synorel.util.os;

/**
 * Access to the environment of the operating system.
 */
public final class OSEnvironment {

    /**
     * Default private constructor.
     */
    private OSEnvironment() {
        super();
    }

    /**
     * Returns the value of an environment variable.
     * 
     * @param name the name of the variable, for example SystemRoot
     * @return the value, or null if the variable is not set
     */
    public static String getEnvProperty(String name) {
        return System.getenv(name);
    }
}
