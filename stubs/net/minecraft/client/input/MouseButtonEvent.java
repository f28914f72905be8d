// Stand-in for the game's mouse click event (not the game): the GUI position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y) {}
