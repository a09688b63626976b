/*
 * Registers one data attachment type, a pending survey state that starts from its no-argument
 * constructor, in this mod's namespace. The ATTACHMENTS register has to be hooked to the mod event
 * bus before PENDING_SURVEY can resolve.
 */
package com.veldarix.tfcdepthprospecting;

import com.veldarix.tfcdepthprospecting.data.PendingSurveyState;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class TDPAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS = DeferredRegister.create(
            NeoForgeRegistries.Keys.ATTACHMENT_TYPES,
            "tfcdepthprospecting"
    );

    /**
     * The builder sets no serializer, so the pending state is not written to disk with whatever
     * holds it.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PendingSurveyState>> PENDING_SURVEY =
            ATTACHMENTS.register("pending_survey", () -> AttachmentType.builder(PendingSurveyState::new).build());

    private TDPAttachments() {
    }
}
