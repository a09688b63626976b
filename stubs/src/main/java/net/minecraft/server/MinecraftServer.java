// Stand-in for Minecraft's server (the host): its data, the overworld, players, ticks and their right-clicks.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class MinecraftServer {
    private final Path runDirectory;
    private final ServerLevel overworld = new ServerLevel(Level.OVERWORLD);

    // Starts from the run folder: the server configs in config/, the data of the classpath and of datapacks/<pack>/.
    public MinecraftServer(Path runDirectory) {
        this.runDirectory = runDirectory;
        ModConfig.loadAll(ModConfig.Type.SERVER, runDirectory.resolve("config"));
        loadData();
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = null;
        minecraft.player = null;
        minecraft.setScreen(null);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    // Reads the data again and sends it to the players.
    public void reloadResources() {
        loadData();
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(overworld.players()));
    }

    // A player joins the overworld; on the client dist the integrated client plays it.
    public ServerPlayer placeNewPlayer() {
        ServerPlayer player = new ServerPlayer(overworld);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.level = new Level(overworld.dimension(), overworld);
            minecraft.player = new Player(minecraft.level, player);
            player.connection.client = minecraft.player;
        }
        overworld.addNewPlayer(player);
        return player;
    }

    public void tick() {
        overworld.tick();
        overworld.players().forEach(MinecraftServer::sendSlots);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    // A right-click on a block: the client side first, then the server side, each using the held item unless its event was cancelled.
    public void useItemOn(ServerPlayer player, InteractionHand hand, BlockPos pos, Direction face) {
        sendSlots(player);
        if (player.connection.client != null) {
            useItemOn(player.connection.client, hand, pos, face);
        }
        useItemOn((Player) player, hand, pos, face);
    }

    // A right-click in the air, on each side.
    public void useItem(ServerPlayer player, InteractionHand hand) {
        sendSlots(player);
        Player client = player.connection.client;
        if (client != null) {
            client.getItemInHand(hand).getItem().use(client.level(), client, hand);
        }
        player.getItemInHand(hand).getItem().use(player.level(), player, hand);
    }

    // The client's copies of the player's slots are refreshed from the server's.
    private static void sendSlots(ServerPlayer player) {
        if (player.connection.client != null) {
            player.connection.client.getInventory().replaceWith(player.getInventory());
        }
    }

    private static void useItemOn(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        if (!NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, face)).isCanceled()) {
            player.getItemInHand(hand).getItem().useOn(new UseOnContext(player, hand, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false)));
        }
    }

    private void loadData() {
        ResourceManager resourceManager = new ResourceManager(runDirectory.resolve("datapacks"));
        BuiltInRegistries.ITEM.bindTags(resourceManager.listJson("tags/item"));
        BuiltInRegistries.BLOCK.bindTags(resourceManager.listJson("tags/block"));
        NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners().forEach(listener -> listener.reload(resourceManager));
    }
}
