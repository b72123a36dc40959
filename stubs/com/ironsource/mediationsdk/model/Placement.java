// Stand-in for the IronSource SDK's Placement.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final int placementId;

    public Placement(int placementId) {
        this.placementId = placementId;
    }

    public int getPlacementId() {
        return placementId;
    }
}
