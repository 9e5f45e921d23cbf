// Plain stand-in of Fabric Loader's ClientModInitializer for running the mod here.
package net.fabricmc.api;

public interface ClientModInitializer {
  void onInitializeClient();
}
