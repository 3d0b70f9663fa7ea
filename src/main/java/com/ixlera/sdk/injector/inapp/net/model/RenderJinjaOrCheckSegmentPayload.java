/*
 * Request body pairing a RenderJinjaContext with a CampaignDetails; both are final, have no
 * getters, are kept as given and are read only through serialization.
 */
package com.ixlera.sdk.injector.inapp.net.model;

/**
 * Body of the check-segment-and-render request: the template context and the campaign.
 */
public class RenderJinjaOrCheckSegmentPayload {

    private final RenderJinjaContext context;

    private final CampaignDetails campaign;

    public RenderJinjaOrCheckSegmentPayload(RenderJinjaContext context, CampaignDetails campaign) {
        this.context = context;
        this.campaign = campaign;
    }
}
