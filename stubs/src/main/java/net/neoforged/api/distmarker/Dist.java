// Plain stand-in of NeoForge's Dist for running the mod here.
package net.neoforged.api.distmarker;

/**
 * Only CLIENT exists in this stub; NeoForge's Dist also has DEDICATED_SERVER.
 */
public enum Dist { CLIENT }
