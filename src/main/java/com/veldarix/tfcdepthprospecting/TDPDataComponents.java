/*
 * Registers two item data components in this mod's namespace: pencil marks and survey report data.
 * Each is saved with the item stack through its codec and sent to clients through a stream codec
 * derived from that same codec with registry access, so the disk and network formats stay
 * identical. The register must be hooked to the mod event bus before either holder resolves.
 */
package com.veldarix.tfcdepthprospecting;

import com.veldarix.tfcdepthprospecting.data.PencilMarkData;
import com.veldarix.tfcdepthprospecting.data.SurveyReportData;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TDPDataComponents {
    public static final DeferredRegister.DataComponents DATA_COMPONENTS = DeferredRegister.createDataComponents(
            Registries.DATA_COMPONENT_TYPE,
            "tfcdepthprospecting"
    );

    /**
     * cacheEncoding reuses an earlier encoding for an equal value, which only holds if a stored
     * PencilMarkData is never changed in place.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<PencilMarkData>> PENCIL_MARKS =
            DATA_COMPONENTS.registerComponentType(
                    "pencil_marks",
                    builder -> builder
                            .persistent(PencilMarkData.CODEC)
                            .networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(PencilMarkData.CODEC))
                            .cacheEncoding()
            );

    /**
     * Same setup as the pencil marks, so the report data also has to be treated as immutable once
     * it is set on a stack.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SurveyReportData>> SURVEY_REPORT =
            DATA_COMPONENTS.registerComponentType(
                    "survey_report",
                    builder -> builder
                            .persistent(SurveyReportData.CODEC)
                            .networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(SurveyReportData.CODEC))
                            .cacheEncoding()
            );

    private TDPDataComponents() {
    }
}
