/*
 * Closed set of band labels, with UnKnown as the fallback value.
 */
package c.f.a.c.network;

public enum FrequencyBand {

    FrequencyBand_24, FrequencyBand_5_W52, FrequencyBand_5_W53, FrequencyBand_5_W56, FrequencyBand_5_W58, FrequencyBand_5_W52_W53, FrequencyBand_UnKnown;


}
