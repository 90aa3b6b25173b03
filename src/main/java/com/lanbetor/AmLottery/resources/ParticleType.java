/*
 * Names the particle effect kinds, of which there is one.
 */
package com.lanbetor.AmLottery.resources;

public enum ParticleType {
	yanhua;
}
