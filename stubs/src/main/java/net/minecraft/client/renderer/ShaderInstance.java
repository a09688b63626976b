// Stand-in for Minecraft's renderer (not available here): keeps what it is given and draws nothing.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
