// Plain stand-in of the game's GameProfile for running the mod here.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {}
