/*
 * Pairs a label with a value, set through ResultInfoBuilder's chained setters and copied into the
 * result by its constructor.
 */
package com.ss.android.download.api.model;

public class ResultInfo {
    public String label;
    public String value;

    public ResultInfo(ResultInfoBuilder builder) {
        this.label = builder.label;
        this.value = builder.value;
    }

    /**
     * The only accessor; value is read from its public field.
     */
    public String getLabel() {
        return label;
    }

    public static class ResultInfoBuilder {
        public String value;
        public String label;

        public ResultInfoBuilder setValue(String value) {
            this.value = value;
            return this;
        }

        public ResultInfoBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public ResultInfo build() {
            return new ResultInfo(this);
        }
    }
}
