package com.garranor.curvetext;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start command's entry point: runs AppLauncher (see there) under Robolectric, the app's host here. */
public final class RunApp {
    private RunApp() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> {
            System.out.println(f.getTestHeader() + ": " + f.getMessage());
            System.out.println(f.getTrace());
        });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
