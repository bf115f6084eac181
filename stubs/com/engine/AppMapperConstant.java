// Stand-in for the engine's launch mapper: one extra name/value that the launch screens put on the
// intent to the next screen.
package com.engine;

public class AppMapperConstant {
    private static AppMapperConstant instance;

    public String extraKey = "engine_launch_source";
    public String extraValue = "launch";

    public static synchronized AppMapperConstant getInstance() {
        if (instance == null) {
            instance = new AppMapperConstant();
        }
        return instance;
    }
}
