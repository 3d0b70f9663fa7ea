/*
 * Model of one campaign definition as received and as stored. Audience, Conditions and Contents
 * group its parts, and every part starts as an empty object or list, so a newly constructed
 * definition has no null parts. Only the campaign hash identifies a definition, which lets
 * collections of definitions be compared and deduplicated by campaign.
 */
package com.ixlera.sdk.injector.inapp.net.model;

import com.ixlera.sdk.injector.inapp.net.model.capping.Capping;
import com.ixlera.sdk.injector.inapp.net.model.eventTrigger.EventTrigger;
import com.ixlera.sdk.injector.inapp.net.model.options.Options;
import com.ixlera.sdk.injector.inapp.net.model.scheduleTime.ScheduleTime;
import com.ixlera.sdk.injector.inapp.net.model.variant.Variant;

import java.util.ArrayList;
import java.util.List;

/**
 * One downloaded in-app campaign: who sees it (audience), when (conditions), what (contents) and
 * how (options). Stored as JSON in the definitions table; two definitions are equal when their
 * campaign hashes are.
 */
public class InAppDefinition {

    private String campaignHash;

    private Audience audience = new Audience();

    private Conditions conditions = new Conditions();

    private Contents contents = new Contents();

    private Options options = new Options();

    public String getCampaignHash() {
        return campaignHash;
    }

    public Audience getAudience() {
        return audience;
    }

    public Conditions getConditions() {
        return conditions;
    }

    public Contents getContents() {
        return contents;
    }

    public Options getOptions() {
        return options;
    }

    @Override
    public boolean equals(Object o) {
        // Only campaignHash counts, so two definitions with hash "h1" are equal even when their
        // contents differ; a definition with a null hash equals nothing, not even itself.
        return o instanceof InAppDefinition && campaignHash != null && campaignHash.equals(((InAppDefinition) o).campaignHash);
    }

    @Override
    public int hashCode() {
        // Gives 0 for a null hash; since such a definition never equals anything, this stays
        // consistent with equals.
        return campaignHash == null ? 0 : campaignHash.hashCode();
    }

    public static class Audience {
        /**
         * Both flags default to false; only isSegment has a setter, so only it can be changed
         * after loading.
         */
        private Boolean isSegment = false;
        private Boolean forceSegment = false;

        public Boolean getIsSegment() {
            return isSegment;
        }

        public void setIsSegment(Boolean isSegment) {
            this.isSegment = isSegment;
        }

        public Boolean getForceSegment() {
            return forceSegment;
        }
    }

    public static class Conditions {
        /**
         * Triggers, cappings and schedule start as empty objects, so reading them on a new
         * definition gives no null.
         */
        private List<EventTrigger> eventTriggers = new ArrayList<>();
        private List<Capping> capping = new ArrayList<>();
        private ScheduleTime scheduleTime = new ScheduleTime();

        public List<EventTrigger> getEventTriggers() {
            return eventTriggers;
        }

        public List<Capping> getCapping() {
            return capping;
        }

        public ScheduleTime getScheduleTime() {
            return scheduleTime;
        }
    }

    public static class Contents {
        /** ONE, AB or ABx (InAppContentType). */
        private String type;
        /**
         * Starts empty; setVariants replaces the whole list by reference.
         */
        private List<Variant> variants = new ArrayList<>();

        public String getType() {
            return type;
        }

        public List<Variant> getVariants() {
            return variants;
        }

        public void setVariants(List<Variant> variants) {
            this.variants = variants;
        }
    }
}
