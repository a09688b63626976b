/*
 * A network payload carrying the survey tool adapters in their synced form, plus three feature
 * switches: highlighting, deep surveys and multi-mineral scans. One record codec defines the field
 * names, and the stream codec is derived from it.
 */
package com.veldarix.tfcdepthprospecting.network;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.veldarix.tfcdepthprospecting.TDPUtil;
import com.veldarix.tfcdepthprospecting.data.SyncedSurveyToolAdapter;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SyncSurveyAdaptersPayload(List<SyncedSurveyToolAdapter> adapters, boolean highlightEnabled, boolean deepSurveyEnabled, boolean multiMineralScanEnabled) implements CustomPacketPayload
{
    public static final Type<SyncSurveyAdaptersPayload> TYPE = new Type<>(TDPUtil.id("sync_survey_adapters"));
    /**
     * fieldOf makes all four fields required, so decoding fails if any of them is absent; an empty
     * adapter list is still valid.
     */
    public static final Codec<SyncSurveyAdaptersPayload> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        SyncedSurveyToolAdapter.CODEC.listOf().fieldOf("adapters").forGetter(SyncSurveyAdaptersPayload::adapters),
        Codec.BOOL.fieldOf("highlight_enabled").forGetter(SyncSurveyAdaptersPayload::highlightEnabled),
        Codec.BOOL.fieldOf("deep_survey_enabled").forGetter(SyncSurveyAdaptersPayload::deepSurveyEnabled),
        Codec.BOOL.fieldOf("multi_mineral_scan_enabled").forGetter(SyncSurveyAdaptersPayload::multiMineralScanEnabled)
    ).apply(instance, SyncSurveyAdaptersPayload::new));
    /**
     * Built with plain fromCodec over ByteBuf, so unlike the registry-aware variant it gets no
     * registry access while encoding or decoding the adapters.
     */
    public static final StreamCodec<ByteBuf, SyncSurveyAdaptersPayload> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    @Override
    public Type<SyncSurveyAdaptersPayload> type()
    {
        return TYPE;
    }
}
