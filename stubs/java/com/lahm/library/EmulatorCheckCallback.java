// Stand-in for EasyProtector (com.lahm.library), not served: told what marked the device as an emulator.
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
