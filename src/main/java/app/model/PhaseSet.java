/*
 * Mutable holder for three Phase references, with no logic of its own.
 */
package app.model;

public final class PhaseSet {
    public Phase first;
    public Phase second;
    public Phase third;
}
