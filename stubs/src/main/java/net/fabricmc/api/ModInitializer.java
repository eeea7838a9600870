// Stand-in for Fabric's ModInitializer: the entry point that the loader constructs and starts.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
