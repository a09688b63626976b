/*
 * A network payload naming a block position and one of its faces, registered under the
 * confirm_survey id. The stream codec is built from the same record codec, wrapped so that it has
 * registry access.
 */
package com.veldarix.tfcdepthprospecting.network;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.veldarix.tfcdepthprospecting.TDPUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ConfirmSurveyPayload(BlockPos pos, Direction face) implements CustomPacketPayload
{
    public static final Type<ConfirmSurveyPayload> TYPE = new Type<>(TDPUtil.id("confirm_survey"));

    public static final Codec<ConfirmSurveyPayload> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        BlockPos.CODEC.fieldOf("pos").forGetter(ConfirmSurveyPayload::pos),
        Codec.INT.fieldOf("face").xmap(Direction::from3DDataValue, Direction::get3DDataValue).forGetter(ConfirmSurveyPayload::face)
    ).apply(instance, ConfirmSurveyPayload::new));

    /**
     * The stream form is derived from CODEC, so the two stay in step when a field is added.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ConfirmSurveyPayload> STREAM_CODEC =
        ByteBufCodecs.fromCodecWithRegistries(CODEC);

    @Override
    public Type<ConfirmSurveyPayload> type()
    {
        return TYPE;
    }
}
