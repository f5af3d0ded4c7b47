/*
 * Turns player actions on auction signs into auction-house calls, and files a chest's contents as
 * stored items when it is closed beside a deposit sign. When a chest closes, onInventoryClose
 * looks for a sign at a fixed offset from it and passes the sign's first three lines to
 * callSignAction. A valid deposit sign leads to saveItemStack, which writes one database row per
 * stack and links each row to the player. The chest is emptied only after callSignAction returns
 * true. Clicks on signs are routed by their first two lines to the auction house held by the
 * plugin.
 */
package com.calbetor.mutzii.auctionshouse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener {
	public final Auction plugin;

	public PlayerListener(Auction instance) {
		this.plugin = instance;
	}

	/**
	 * Returns the chest block's own inventory contents, with null for empty slots, or null when
	 * the open view is not a chest.
	 */
	public ItemStack[] getItemsFromChest(InventoryCloseEvent event)
	{ 
		if(event.getView().getTopInventory().getHolder() instanceof Chest)
		{
			Chest chest = (Chest) event.getView().getTopInventory().getHolder();
			return chest.getBlockInventory().getContents();
		}
		return null;
	}

	/**
	 * Walks a copy of the array and stores each non-empty stack as a map of strings. Enchantment
	 * names and levels are joined in matching order with ":::", so two enchantments give "A:::B"
	 * and "3:::1"; an unenchanted stack stores "0" for both.
	 */
	public void saveItemStack(ItemStack[] items, Player player){
		for (ItemStack readItem : items.clone()){
			// empty chest slots are null
			if(readItem == null)
			{
				continue;
			}
			HashMap<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("itemId", readItem.getTypeId()+"");
			itemMap.put("itemStack", readItem.getAmount()+"");
			itemMap.put("itemBytes", readItem.getData().getData()+"");
			itemMap.put("itemDamage", readItem.getDurability()+"");
			itemMap.put("maxStackSize", readItem.getMaxStackSize()+"");
			String enchstring = new String();
			String enchint = new String();
			Map<Enchantment, Integer> enchitem = readItem.getEnchantments();
			List<EnchList> list = new ArrayList<EnchList>();
			if(!enchitem.isEmpty())
			{						
				for(Enchantment key : enchitem.keySet())
				{
					list.add(new EnchList(key.getName(), enchitem.get(key)));
				}
				for(int x = 0; x < list.size(); x++)
				{
					if(x == list.size()-1)
					{
						enchstring += list.get(x).getEnchString();
						enchint += list.get(x).getLevel();
					}else
					{
						enchstring += list.get(x).getEnchString() + ":::";
						enchint += list.get(x).getLevel() + ":::";
					}
				}
			}else
			{
				enchstring = "0";
				enchint = "0";		
			}
			itemMap.put("enchName", enchstring);
			itemMap.put("enchLevel", enchint);
			// A non-zero insert id is linked to the player's "items_storehouse" list below.
			int PlayerId = plugin.getHouse().getPlayerId(player);
			int lastInsertId = plugin.getMySQL().HashMapInsert(plugin.getHouse().getTableName("items"), itemMap, true);
			// a stack whose insert failed goes back to the player, as the chest is emptied afterwards
			if(lastInsertId == 0)
			{
				plugin.getHouse().fillInventory(new ItemStack[] {readItem}, player);
				continue;
			}
			plugin.getHouse().assignLastInsertItemToPlayer(PlayerId, lastInsertId, "items_storehouse");
		}
	}

	public boolean issetChest(InventoryCloseEvent event)
	{
		if(event.getView().getTopInventory().getHolder() instanceof Chest)
		{	
			return true;
		}
		return false;
	}
	
	public Chest getChestInstance(InventoryCloseEvent event)
	{
		return (Chest) event.getView().getTopInventory().getHolder();
	}
	
	/**
	 * Returns true only after the items were saved, and that result is what makes the caller clear
	 * the chest. The third line must pass AccountSearch and also match the closing player's name,
	 * ignoring case, so one player cannot deposit through another player's sign.
	 */
	public boolean callSignAction(String line1, String line2, String line3, InventoryCloseEvent event)
	{
		if(line1.equalsIgnoreCase("[Auction Store]") && line2.equalsIgnoreCase("deposit") && plugin.getHouse().AccountSearch(line3))
		{
			Player player = (Player) event.getPlayer();
			if(!line3.equalsIgnoreCase(player.getName()))
			{
				return false;
			}
			// Not null here, because onInventoryClose has already checked that the holder is a
			// chest.
			ItemStack[] currentItemsFromChest = getItemsFromChest(event);
			saveItemStack(currentItemsFromChest, player);
			return true;
		}
		return false;
	}
	
	/**
	 * The sign must sit on the block west of (x, y+1, z-1) relative to the chest; for a chest at
	 * 10,64,20 the lookup starts from 10,65,19.
	 */
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent event)
	{
		if(issetChest(event))
		{
			Chest chest = getChestInstance(event);
			String worldName = event.getPlayer().getWorld().getName();
			double xAchseChest = chest.getBlock().getX();
			double yAchseChest = chest.getBlock().getY();
			double zAchseChest = chest.getBlock().getZ();
			yAchseChest += 1;
			zAchseChest -= 1;
			Location signLocation = new Location(event.getPlayer().getWorld(), xAchseChest, yAchseChest, zAchseChest);
			Block targetBlock = plugin.getServer().getWorld(worldName).getBlockAt(signLocation);
			{
				if(targetBlock.getRelative(BlockFace.WEST).getState() instanceof Sign)
				{
					Sign sign = (Sign) targetBlock.getRelative(BlockFace.WEST).getState();
					String line1 = sign.getLine(0);
					String line2 = sign.getLine(1);
					String line3 = sign.getLine(2);
					if(callSignAction(line1, line2, line3, event))
					{
						// This clears only this block's inventory, the same one that
						// getItemsFromChest read; stacks whose insert failed were already handed
						// back to the player.
						chest.getBlockInventory().clear();
					}
				}
			}		
		}
	}

	/**
	 * A left click needs a registered account and otherwise shows "#register". Each sign rule is
	 * tested on its own, so the first line alone decides which group of actions can apply. A right
	 * click on a buy sign needs no account and only shows item info.
	 */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event)
	{
		if(LeftClickSign(event))
		{
			List<SignLines> lines = Lines(event);
			if(plugin.getHouse().AccountSearch(event.getPlayer().getName()))
			{
				
				if(lines.get(0).getLine().equalsIgnoreCase("[Auction Item]") && lines.get(1).getLine().equalsIgnoreCase("Buy"))
				{
					plugin.getHouse().buyItem(event.getPlayer(), lines.get(2).getLine());
				}
				if(lines.get(0).getLine().equalsIgnoreCase("[Auction Item]"))
				{
					if(lines.get(1).getLine().equalsIgnoreCase("move post") && lines.get(2).getLine().equalsIgnoreCase("Item in Hand"))
					{
				        plugin.getHouse().saveItemInHand(event.getPlayer(), "0", "items_postbox");
					}
					if(lines.get(1).getLine().equalsIgnoreCase("move store") && lines.get(2).getLine().equalsIgnoreCase("Item in Hand"))
					{
				        plugin.getHouse().saveItemInHand(event.getPlayer(), "0", "items_storehouse");
					}
				}
				if(lines.get(0).getLine().equalsIgnoreCase("[Auction Money]") && lines.get(1).getLine().equalsIgnoreCase("deposit"))
				{
					plugin.getHouse().TransferDeposit(event.getPlayer(), lines.get(2).getLine());
				}
				if(lines.get(0).getLine().equalsIgnoreCase("[Auction Money]") && lines.get(1).getLine().equalsIgnoreCase("withdraw"))
				{
					plugin.getHouse().TransferWithDraw(event.getPlayer(), lines.get(2).getLine());
				}
				if(lines.get(0).getLine().equalsIgnoreCase("[Auction Post]") && lines.get(1).getLine().equalsIgnoreCase("withdraw"))
				{
                   if(!plugin.getHouse().clearPostBox(event.getPlayer()))
                   {
                   	    plugin.getHouse().displayMessage(event.getPlayer(), "#post_empty");
                   }
				}
				if(lines.get(0).getLine().equalsIgnoreCase("[Auction]") && lines.get(1).getLine().equalsIgnoreCase("status"))
				{
                   plugin.getHouse().showPlayerStatus(event.getPlayer());
				}
			}else
			{
				plugin.getHouse().displayMessage(event.getPlayer(), "#register");
			}
		}
		if(RightClickSign(event))
		{
			List<SignLines> lines = Lines(event);
			if(lines.get(0).getLine().equalsIgnoreCase("[Auction Item]") && lines.get(1).getLine().equalsIgnoreCase("Buy"))
			{
				plugin.getHouse().showItemInfo(event.getPlayer(), lines.get(2).getLine());
			}
		}	
	}
	
	public boolean LeftClickBlock(PlayerInteractEvent event){
		if(event.getAction() == Action.LEFT_CLICK_BLOCK)
		{
			return true;
		}
			return false;
	}

	public boolean RightClickBlock(PlayerInteractEvent event){
		if(event.getAction() == Action.RIGHT_CLICK_BLOCK)
		{
			return true;
		}
		return false;
	}

	/**
	 * LeftClickBlock is checked first, so getClickedBlock is only read when a block was clicked.
	 */
	public boolean LeftClickSign(PlayerInteractEvent event)
	{
		if(LeftClickBlock(event) && event.getClickedBlock().getState() instanceof Sign)
		{
			return true;
		}
		return false;
	}

	public boolean RightClickSign(PlayerInteractEvent event)
	{
		if(RightClickBlock(event) && event.getClickedBlock().getState() instanceof Sign)
		{
			return true;
		}
		return false;
	}

/**
 * Always returns four entries, one per sign line, so index 0 to 2 in onPlayerInteract stays in
 * range.
 */
public List<SignLines> Lines(PlayerInteractEvent event)
{
	Sign sign = (Sign) event.getClickedBlock().getState();
	List<SignLines> list = new ArrayList<SignLines>();
	list.add(new SignLines(sign.getLine(0)));
	list.add(new SignLines(sign.getLine(1)));
	list.add(new SignLines(sign.getLine(2)));
	list.add(new SignLines(sign.getLine(3)));
	return list;
}	
}
