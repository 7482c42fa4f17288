// Stand-in for the Testin crash SDK's hook that takes over after a crash report (used by com.testin.agent.core.CrashHandler).
package com.testin.agent;

public interface TestinUncaughtExceptionHandler {
    void testinUncaughtException();
}
