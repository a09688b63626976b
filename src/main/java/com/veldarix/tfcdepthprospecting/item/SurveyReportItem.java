/*
 * An item that stores a survey report in a data component. Using it on the client opens the stored
 * report through the client access code. Its tooltip lists the tool name and, when the report
 * allows it, the survey center and dimension. Both paths read the same component and add nothing
 * when the stack has none.
 */
package com.veldarix.tfcdepthprospecting.item;

import com.veldarix.tfcdepthprospecting.TDPClientAccess;
import com.veldarix.tfcdepthprospecting.TDPDataComponents;
import com.veldarix.tfcdepthprospecting.data.SurveyReportData;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class SurveyReportItem extends Item
{
    public SurveyReportItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand)
    {
        ItemStack stack = player.getItemInHand(usedHand);

        // Only the client looks up and opens the report; the server side skips the lookup and just
        // returns a result.
        if (level.isClientSide())
        {
            SurveyReportData report = stack.get(TDPDataComponents.SURVEY_REPORT.get());

            // A stack without the report component is used without opening anything.
            if (report != null)
            {
                TDPClientAccess.openReport(stack, report);
            }
        }

        // sidedSuccess yields success on the client and consume on the server, so the use counts
        // as handled on both sides even when no report was opened.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag)
    {
        SurveyReportData report = stack.get(TDPDataComponents.SURVEY_REPORT.get());

        // Without a report, no lines are added beyond the item's default tooltip.
        if (report == null)
        {
            return;
        }

        tooltipComponents.add(Component.translatable("tfcdepthprospecting.report.tool_label")
            .append(Component.literal(report.toolName())));

        // Location lines depend on the report's own flag; e.g. a center of 10, 64, -3 is shown as
        // the literal text "10, 64, -3" after the translated label.
        if (report.showsLocationDetails())
        {
            tooltipComponents.add(Component.translatable("tfcdepthprospecting.report.center_label")
                .append(Component.literal(String.format("%s, %s, %s",
                    report.surveyCenter().getX(),
                    report.surveyCenter().getY(),
                    report.surveyCenter().getZ()))));

            tooltipComponents.add(Component.translatable("tfcdepthprospecting.report.dimension_label")
                .append(Component.literal(report.dimensionId().toString())));
        }
    }
}
