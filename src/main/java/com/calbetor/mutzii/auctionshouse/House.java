/*
 * Keeps auction-house accounts, balances and items in MySQL tables reached through
 * plugin.getMySQL(), and moves money and items between those tables, the Vault economy and
 * players' inventories. Every method names tables by a logical key that getTableName turns into
 * the real table name. An item is stored once as a row in the items table, and its place is given
 * by a link row (id = item row id, playerId = owner) in one of items_auction, items_postbox or
 * items_storehouse, so moving an item means deleting one link row and inserting another. Most
 * lookups read a whole table and scan it in Java, and on SQLException they print the trace and
 * return 0, false, an empty collection or a fixed text. Account-dependent calls need
 * accountRegister to have run first, because getPlayerId returns 0 for an unknown name.
 */
package com.calbetor.mutzii.auctionshouse;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Holds the auction-house logic for one plugin instance; all database access goes through the
 * plugin's MySQL helper and the shared table-name map.
 */
public class House {
    /**
     * Plugin instance that supplies the MySQL helper, the Vault bridge, the language lookups and
     * the message output.
     */
    public final Auction plugin;
    /**
     * Random source used only by nextSessionId to make each account's key.
     */
    private SecureRandom random = new SecureRandom();
    // HashMap with Databasetables. Every modification of Databasetables is only in this HashMap!!
    public HashMap<String, String> databaseTables = new HashMap<String, String>();

    /**
     * Fills the key-to-table map before any other method runs; getTableName returns null for a key
     * that is not listed here.
     */
    public House(Auction instance){
        this.plugin = instance;
        databaseTables.put("acc", "ah_accounts");
        databaseTables.put("acc_cf", "ah_accounts_cf");
        databaseTables.put("acc_lang", "ah_accounts_language");
        databaseTables.put("acc_limit", "ah_accounts_limit");
        databaseTables.put("acc_log", "ah_accounts_log");
        databaseTables.put("acc_money", "ah_accounts_money");
        databaseTables.put("acc_contact", "ah_accounts_person");
        databaseTables.put("acc_perm", "ah_accounts_session");
        databaseTables.put("fin_default", "ah_finance_general");
        databaseTables.put("fin_tax", "ah_finance_tax");
        databaseTables.put("groups", "ah_groups");
        databaseTables.put("groups_accounts", "ah_groups_accounts");
        databaseTables.put("items", "ah_items");
        databaseTables.put("items_auction", "ah_items_auctions");
        databaseTables.put("items_postbox", "ah_items_postbox");
        databaseTables.put("items_storehouse", "ah_items_storehouse");
        databaseTables.put("items_icon", "ah_items_icons");
        databaseTables.put("items_log", "ah_items_log");
        databaseTables.put("items_log_modes", "ah_items_log_modes");
        databaseTables.put("lang_blocklabel", "ah_language_blocklabel");
        databaseTables.put("lang_blocktype", "ah_language_blocktype");
        databaseTables.put("lang_items", "ah_language_items");
        databaseTables.put("lang_label", "ah_language_label");
        databaseTables.put("lang_list", "ah_language_list");
        databaseTables.put("lang_navi", "ah_language_navi");
        databaseTables.put("lang_seq", "ah_language_sequence");
        databaseTables.put("permission_list", "ah_session_list");
    }

    /**
     * Draws a uniform random number from 0 to 2^130 - 1 and writes it in base 32, which gives at
     * most 26 digits because each base-32 digit holds 5 bits.
     */
    public String nextSessionId() {
        return new BigInteger(130, random).toString(32);
    }
    
    /**
     * Turns a logical key such as "acc" into the table name "ah_accounts"; an unknown key gives
     * null, which is then passed on to the MySQL helper.
     */
    public String getTableName(String keyToken){
    	return databaseTables.get(keyToken);
    }
    
    /**
     * Returns the digest as lowercase hex; the input is turned into bytes with the platform
     * default charset, so the same text can hash differently under another default.
     */
    public static String getHash(String text, String algorithm) throws NoSuchAlgorithmException  { 
    MessageDigest digest = MessageDigest.getInstance(algorithm);
    byte[] hash = digest.digest(text.getBytes()); 
    // Signum 1 makes the digest bytes read as a positive number, so a first byte of 0x80 or more
    // does not give a minus sign.
    BigInteger bi = new BigInteger(1, hash);
    String result = bi.toString(16);
    // BigInteger drops leading zeros, and one "0" is put back when the length is odd; a digest
    // that starts with a whole zero byte keeps an even length and stays two digits short.
    if (result.length() % 2 != 0) 
        return "0" + result;
    else
    	return result;
    } 
    
  //register Player with Name
    public void accountRegister(Player player, String password) {
    	// Registration is skipped without any message when the name is already in the accounts
    	// table.
    	if(!AccountSearch(player.getName())){
	    	
	    	try {
	    		String playerKey = new String();
	    		String playerHash = new String();
	    		String playerPass = new String();
				// The per-account key is the SHA-1 hex of a fresh random session id, and it is
				// stored so the password hash can be rebuilt later.
				playerKey = getHash(nextSessionId(), "SHA-1");
				// The stored password is hashed in two rounds: first SHA-1 of "name:password" (for
				// example "Steve:pw"), then SHA-1 of that hex text with the key appended.
				playerHash = player.getName() + ":" + password;
		    	playerHash = getHash(playerHash, "SHA-1");
		    	playerPass = getHash(playerHash + playerKey, "SHA-1");
	    		//entry Data Account
	    	    String playerLanguageId = new String("1");  		//Default = 1
	    	    String playerAuctionsLimit = new String("20"); 		//Default = 20
	    	    String playerBuyLimit = new String("10"); 			//Default = 10 = maximum Buy Limitation
	    	    String playerSellLimit = new String("10"); 			//Default = 10 = maximum Sells Limitation
	    	    String playerStartMoney = new String("200");		//Default = 200 Startkapital
	    	    String playerPermissionId = new String("6"); 		//Default = 6 Permission
		    	
	    		HashMap<String, String> accountInsert = new HashMap<String, String>();
		    	accountInsert.put("playerName",player.getName());
		    	accountInsert.put("playerPass",playerPass);
		    	accountInsert.put("playerKey",playerKey);
				// The account row has to be inserted first, because its generated id is read back
				// by name and used as the id of every following row.
				plugin.getMySQL().HashMapInsert(getTableName("acc"), accountInsert, false);
				
				// lastAccountId returns 0 when the name is not found, and in that case the rows
				// below are written with id "0".
				String currentUID = new String(lastAccountId(player.getName())+""); //convert int into string
				
				//insert Default Language Setting
		    	HashMap<String, String> accLangInsert = new HashMap<String, String>();
		    	accLangInsert.put("id",currentUID);
		    	accLangInsert.put("languageId",playerLanguageId);
		    	// Each of the six follow-up inserts writes one row with the same id into its own
		    	// table, filling the defaults set above.
		    	plugin.getMySQL().HashMapInsert(getTableName("acc_lang"), accLangInsert, false);
		    	//insert Default Auction/Buy/Sells Limitiation
		    	HashMap<String, String> accLimitInsert = new HashMap<String, String>();
		    	accLimitInsert.put("id",currentUID);
		    	accLimitInsert.put("auctionsLimit",playerAuctionsLimit);
		    	accLimitInsert.put("buyLimit",playerBuyLimit);
		    	accLimitInsert.put("sellLimit",playerSellLimit);
				plugin.getMySQL().HashMapInsert(getTableName("acc_limit"), accLimitInsert, false);
				//insert first log visit
		    	HashMap<String, String> accLogInsert = new HashMap<String, String>();
		    	accLogInsert.put("id",currentUID);
		    	accLogInsert.put("firstLogin","0");
		    	accLogInsert.put("lastLogin","0");
		    	plugin.getMySQL().HashMapInsert(getTableName("acc_log"), accLogInsert, false);
		    	//insert start captial
		    	HashMap<String, String> accMoneyInsert = new HashMap<String, String>();
		    	accMoneyInsert.put("id",currentUID);
		    	accMoneyInsert.put("money",playerStartMoney);
		    	plugin.getMySQL().HashMapInsert(getTableName("acc_money"), accMoneyInsert, false);  		
		    	//insert Default Settings from table acc_contacts
		    	HashMap<String, String> accContactInsert = new HashMap<String, String>();
		    	accContactInsert.put("id",currentUID);
		    	accContactInsert.put("accountActiv","1");
		    	accContactInsert.put("email"," ");
		    	accContactInsert.put("styleNumber","0");
		    	accContactInsert.put("securityAnswer"," ");
		    	plugin.getMySQL().HashMapInsert(getTableName("acc_contact"), accContactInsert, false);
		    	//insert Permission Level
		    	HashMap<String, String> accPermissionInsert = new HashMap<String, String>();
		    	accPermissionInsert.put("id",currentUID);
		    	accPermissionInsert.put("sessionId",playerPermissionId);
				plugin.getMySQL().HashMapInsert(getTableName("acc_perm"), accPermissionInsert, false);
			} catch (NoSuchAlgorithmException e) {
				// A missing SHA-1 provider ends registration before any row is written, because
				// all hashes are computed before the first insert.
				e.printStackTrace();
			}
    	}	
    }
    
    /**
     * Moves money from the auction-house balance to the Vault economy balance.
     */
    public void TransferWithDraw(Player player, String amount) {
		if (plugin.getVault().isEconomy()){
	    	// Accepts a decimal comma, so "12,5" becomes 12.5; text that is not a number throws
	    	// NumberFormatException, which is not caught here.
	    	amount = amount.replaceAll(",", ".");
			double transferMoney = new Double(amount);
			double auctionHouseBalance = getPlayerMoney(player);
			// Negative amounts are refused. Example: a house balance of 200 and an amount of "50"
			// leaves 150 in the house and adds 50 to the economy.
			if(transferMoney >= 0 && auctionHouseBalance >= transferMoney){
				// The house balance is lowered before the economy deposit; both steps are separate
				// calls with no transaction around them.
				subPlayerMoney(player, transferMoney);
				plugin.getVault().getEconomy().depositPlayer(player.getName(), transferMoney);
				displayMessage(player, "#money_transfer_true");		
			}
			else
				displayMessage(player, "#money_notenough");
		}
		else
			displayMessage(player, "#economy_notfound");
    }
    
    /**
     * Mirror of TransferWithDraw: checks the Vault balance, withdraws there, then credits the
     * auction-house balance.
     */
    public void TransferDeposit(Player player, String amount) {
		if (plugin.getVault().isEconomy()){
	    	amount = amount.replaceAll(",", ".");
			double transferMoney = new Double(amount);
			double economyBalance = plugin.getVault().getEconomy().getBalance(player.getName());
			// The amount must be zero or more and covered by the Vault balance, or the player gets
			// the economy-specific shortage message.
			if(transferMoney >= 0 && economyBalance >= transferMoney){
				plugin.getVault().getEconomy().withdrawPlayer(player.getName(), transferMoney);
				addPlayerMoney(player, transferMoney);
				displayMessage(player, "#money_transfer_true");		
			}
			else
				displayMessage(player, "#money_notenough_economy");
		}
		else
			displayMessage(player, "#economy_notfound");
    }
    
    /**
     * Reads the whole accounts table and returns the id of the first row whose playerName matches
     * exactly (case-sensitive); gives 0 when nothing matches or the query fails.
     */
    public int lastAccountId(String playerName){
		try (ResultSet rs = plugin.getMySQL().select(getTableName("acc"))) {
			while(rs.next()){
				if (rs.getString("playerName").equals(playerName)){
					return rs.getInt("id");
				}
			}
		} catch (SQLException e) {
		e.printStackTrace();
		}
		return 0;
    }
  	
     //Search for Player with Name
    public boolean AccountSearch(String Name){
    	boolean Search = false;
		try (ResultSet rs = plugin.getMySQL().select(getTableName("acc"))) {
			while(rs.next()){
				if (rs.getString("playerName").equals(Name)){
					Search = true;
					break;
				}
			}
		} catch (SQLException e) {
		e.printStackTrace();
		}
		return Search;	
    }
    
    /**
     * Returns the literal text "null", not a null reference, when no account has this id, so
     * callers can print the result directly.
     */
    public String getPlayerName(int playerId){
    	try (ResultSet rs = plugin.getMySQL().select(getTableName("acc"))) {
    		while(rs.next()){
    			if (rs.getInt("id") == playerId){
    				return rs.getString("playerName");
    			}
    		}
    	} catch (SQLException e) {
    	     e.printStackTrace();
    	}
    	return "null"; 
    }

    //Fill Inventory and delete Post
    public boolean clearPostBox(Player player){
    	List<ItemStack> playerItemStackListe = createItemStackListe(player);
    	ItemStack[] playerItemStackArray = convertStackListToItemStackArray(playerItemStackListe);
    	// The inventory is filled only when the postbox had entries; an empty postbox returns
    	// false and gives nothing.
    	if (removePostBoxItems(player)){
        	fillInventory(playerItemStackArray, player);
        	return true;	
    	}
    	return false;
    }
    
    //removes the player's Postbox Items from table items
    public boolean removePostBoxItems(Player player){
    	List<Integer> playerItems = getPostBoxItemIds(player);
    	if (playerItems.size() == 0){
    		return false;
    	}
    	try (ResultSet rs = plugin.getMySQL().select(getTableName("items"))) {
		while (rs.next()){
			// Checks each items row against every postbox id, so the work grows with table size
			// times postbox size.
			for (Iterator<Integer> playerItemsIterator = playerItems.iterator(); playerItemsIterator.hasNext();) {
				if (playerItemsIterator.next() == rs.getInt("id")){
					plugin.getMySQL().Delete(getTableName("items"), "id", rs.getString("id"));
				}
			}
		}
		} catch (SQLException e) {
		e.printStackTrace();
		}
    	return true;
   }

    /**
     * Bukkit's addItem returns the stacks it could not place, keyed by their index in the argument
     * array.
     */
    public void fillInventory(ItemStack[] itemstack, Player player){
    	// stacks that find no room are dropped at the player's feet
    	for (ItemStack leftover : player.getInventory().addItem(itemstack).values())
    		player.getWorld().dropItem(player.getLocation(), leftover);
   } 

    /**
     * Copies the list into an array of the same size in list order; an empty list gives a
     * zero-length array.
     */
    public ItemStack[] convertStackListToItemStackArray(List<ItemStack> itemStackListe){  
    	ItemStack[] itemStackArray = new ItemStack[itemStackListe.size()];
    	if (!itemStackListe.isEmpty()){
    		for (int y = 0; y < itemStackListe.size(); y++){
	 			itemStackArray[y] = itemStackListe.get(y);
	 		}
    		return itemStackArray;
    	}
    	return itemStackArray;
    }
    
    /**
     * Rebuilds one ItemStack per items row linked to the player's postbox, using the stored id,
     * amount, durability and data byte.
     */
    public List<ItemStack> createItemStackListe(Player player){
    	List<ItemStack> itemlist = new ArrayList<ItemStack>();
    	List<Integer> postBoxPlayerIds = getPostBoxItemIds(player);
    	try (ResultSet rs = plugin.getMySQL().select(getTableName("items"))) {
    		while (rs.next()){
    			for (Iterator<Integer> iter = postBoxPlayerIds.iterator(); iter.hasNext();){
    				if (rs.getInt("id") == iter.next()){
    					int itemId = rs.getInt("itemId");
    					int itemStack = rs.getInt("itemStack");
    					byte itemBytes = rs.getByte("itemBytes");
    					int maxStackSize = rs.getInt("maxStackSize");				//später Itemstack anpassen!
    					short itemDamage = rs.getShort("itemDamage");
    					String EnchString = rs.getString("enchName");
    					String EnchInt = rs.getString("enchLevel");
    					// "0" in enchName marks an item without enchantments; any other value is a
    					// ":::"-joined list written by getItemInHandStats.
    					if (!EnchString.equals("0")){
    						
    						// The name and level lists are matched by position. Example: enchName
    						// "DAMAGE_ALL:::DURABILITY" with enchLevel "3:::1" gives DAMAGE_ALL at
    						// 3 and DURABILITY at 1.
    						List<String> EnchantmentList = new ArrayList<String>(Arrays.asList(EnchString.split(":::")));
    						List<String> Level = new ArrayList<String>(Arrays.asList(EnchInt.split(":::")));
    						
  	
    					Map<Enchantment, Integer> map = new HashMap<Enchantment, Integer>();
    			      	for (int x = 0; x < EnchantmentList.size(); x++){
    						// A level list shorter than the name list throws
    						// IndexOutOfBoundsException, and a level that is not a number throws
    						// NumberFormatException; neither is caught here.
    						int EnchantmentLevel = Integer.parseInt(Level.get(x));
    						map.put(Enchantment.getByName(EnchantmentList.get(x)), EnchantmentLevel);
    					}
						ItemStack enchItem = new ItemStack(itemId, itemStack, itemDamage, itemBytes);
						enchItem.addEnchantments(map);
	    				itemlist.add(enchItem);
						// Skips the plain-item add below so an enchanted item is not added twice.
						continue;
    					}
    					itemlist.add(new ItemStack(itemId, itemStack, itemDamage, itemBytes));
    				}
    			}
    		}
    		return itemlist;
    	} catch (SQLException e) {
    	    e.printStackTrace();
    	}
    	return itemlist;  
    }
    
    /**
     * Returns the ids stored in items_postbox for this player; these are items-table row ids,
     * because assignLastInsertItemToPlayer writes the item row id as the link id.
     */
    public List<Integer> getPostBoxItemIds(Player player){
    	List<Integer> itemIds = new ArrayList<Integer>();
    	// An unknown player gets id 0 and so matches only links whose playerId is 0.
    	int playerId = getPlayerId(player);
    	try (ResultSet rs = plugin.getMySQL().select(getTableName("items_postbox"))) {
			while(rs.next()){
				if (rs.getInt("playerId") == playerId){
					itemIds.add(new Integer(rs.getInt("id")));
				}
			}
			return itemIds;
		} catch (SQLException e) {
		e.printStackTrace();
		}
		return itemIds;
    }
    
    public int getPlayerId(Player player){
    	String playerName = new String(player.getName());
    	// Uses the helper's keyed search instead of a full scan and takes only the first matching
    	// row; 0 when the name has no account.
    	try (ResultSet rs = plugin.getMySQL().Search(getTableName("acc"), "playerName", playerName)) {
			if (rs.next()){
    			return rs.getInt("id");
    		}
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    	return 0;
    }
    
    /**
     * Looks up the link row with this id in the table given by logical key (for example
     * "items_auction") and returns its owner's playerId, or 0 when there is none.
     */
    public int getPlayerId(String table, String itemAID){
    	try (ResultSet rs = plugin.getMySQL().Search(getTableName(table), "id", itemAID)) {
    		if (rs.next())
    			return rs.getInt("playerId");
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    	return 0;
    }
   
    public String convertIntToString(int integer){
    	return new String(integer+"");
    }
    
    public int convertStringtoInt(String string){
    	return Integer.parseInt(string);
    }
    
    /**
     * The balance is stored as text and parsed; no row, a null result or a failed query gives 0.0.
     */
    public double getPlayerMoney(Player player){
    	double Money = 0.0;
    	int playerId = getPlayerId(player);
		try (ResultSet rs = plugin.getMySQL().Search(getTableName("acc_money"), "id", convertIntToString(playerId))) {
			// A null result set is allowed here, since try-with-resources skips closing a null
			// resource.
			if(rs != null && rs.next())
				Money = new Double(rs.getString("money"));
		}catch(SQLException e) {
			e.printStackTrace();
		}
        return Money;
    }
    
    public double getPlayerMoney(int playerId){
    	double Money = 0.0;
		try (ResultSet rs = plugin.getMySQL().Search(getTableName("acc_money"), "id", convertIntToString(playerId))) {
			if(rs != null && rs.next())
				Money = new Double(rs.getString("money"));
		}catch(SQLException e) {
			e.printStackTrace();
		}
        return Money;
    }

    /**
     * Read-modify-write on the stored text: with 200.0 stored and amount 50, "150.0" is written
     * back; no lower bound is checked.
     */
    public void subPlayerMoney(Player player, double amount){
    	int playerId = getPlayerId(player);
    	double old_money = getPlayerMoney(player);
    	double new_money = old_money - amount;
    	String money = String.valueOf(new_money);
    	plugin.getMySQL().Update(getTableName("acc_money"), "money", money, "id", convertIntToString(playerId));
    }
    
    /**
     * Same subtraction as above for a known account id, without looking up the player's name.
     */
    public void subPlayerMoney(int playerId, double amount){
    	double old_money = getPlayerMoney(playerId);
    	double new_money = old_money - amount;
    	String money = String.valueOf(new_money);
    	plugin.getMySQL().Update(getTableName("acc_money"), "money", money, "id", convertIntToString(playerId));
    }
    
    /**
     * Adds to the stored balance the same way, writing the sum in String.valueOf(double) form.
     */
    public void addPlayerMoney(Player player, double amount){
    	int playerId = getPlayerId(player);
    	double old_money = getPlayerMoney(player);
    	double new_money = old_money + amount;
    	String money = String.valueOf(new_money);
    	plugin.getMySQL().Update(getTableName("acc_money"), "money", money, "id", convertIntToString(playerId));
    }
    
    public void addPlayerMoney(int playerId, double amount){
    	double old_money = getPlayerMoney(playerId);
    	double new_money = old_money + amount;
    	String money = String.valueOf(new_money);
    	plugin.getMySQL().Update(getTableName("acc_money"), "money", money, "id", convertIntToString(playerId));
    }
    
    /**
     * Overwrites the balance with the given amount instead of adjusting it.
     */
    public void setPlayerMoney(Player player, double amount){
    	int playerId = getPlayerId(player);
    	String money = String.valueOf(amount);
    	plugin.getMySQL().Update(getTableName("acc_money"), "money", money, "id", convertIntToString(playerId));
    }
    
    public void setPlayerMoney(int playerId, double amount){
    	String money = String.valueOf(amount);
    	plugin.getMySQL().Update(getTableName("acc_money"), "money", money, "id", convertIntToString(playerId));
    }
   
    /**
     * Type id 0 is air, so an empty hand is refused before anything is written.
     */
    public boolean saveItemInHand(Player player, String amount, String moveTable){
    	if (player.getInventory().getItemInHand().getTypeId() != 0){
    		HashMap<String, String> itemInHandStats = getItemInHandStats(player);
    		// The price is normalized through convertStringToDouble, so "12,5" is stored as
    		// "12.5"; a non-numeric amount throws before any insert.
    		double money = convertStringToDouble(amount);
    		itemInHandStats.put("itemPrice", money + "");
    		//insert Item in Table items with Values given by getItemInHandStats();
    		int lastInsertId = plugin.getMySQL().HashMapInsert(getTableName("items"), itemInHandStats, true);
    		if (lastInsertId == 0)
    			return false;
    		// The link row is written and the hand item removed only after the item row exists, so
    		// a failed insert leaves the inventory unchanged.
    		assignLastInsertItemToPlayer(player, lastInsertId, moveTable);
    		removeCurrentItemInHand(player);
    		return true;
    	}
    	else return false;
    }
    
    /**
     * Replaces every comma with a dot before parsing; null or non-numeric text throws.
     */
    public double convertStringToDouble(String amount){
    	amount = amount.replaceAll(",", ".");
    	return Double.parseDouble(amount);
    }
    
    /**
     * Writes a link row (id = item row id, playerId = owner) into the table given by logical key,
     * such as items_auction or items_postbox.
     */
    public void assignLastInsertItemToPlayer(Player player, int lastInsertId, String tableInsert){
		HashMap<String, String> lastInsertMap = new HashMap<String, String>();
    	int playerId = getPlayerId(player);
    	lastInsertMap.put("id", convertIntToString(lastInsertId));
    	lastInsertMap.put("playerId", convertIntToString(playerId));
    	plugin.getMySQL().HashMapInsert(getTableName(tableInsert), lastInsertMap, false);
    }
    
    /**
     * Same link insert for a known account id, used when the owner is not the calling player.
     */
    public void assignLastInsertItemToPlayer(int playerId, int lastInsertId, String tableInsert){
		HashMap<String, String> lastInsertMap = new HashMap<String, String>();	
    	lastInsertMap.put("id", convertIntToString(lastInsertId));
    	lastInsertMap.put("playerId", convertIntToString(playerId));
    	plugin.getMySQL().HashMapInsert(getTableName(tableInsert), lastInsertMap, false);
    }
    
    public void removeCurrentItemInHand(Player player){
    	 // removeItem takes away matching items from the inventory up to the amount of the held
    	 // stack, not just the slot in hand.
    	 player.getInventory().removeItem(player.getInventory().getItemInHand());
    }   
  
    /**
     * Collects the held item's fields as text in the column layout the items table uses, including
     * the enchantment encoding read back by createItemStackListe.
     */
    public HashMap<String, String> getItemInHandStats(Player player){
    	  HashMap<String, String> itemStats = new HashMap<String, String>();
    	  itemStats.put("itemId", convertIntToString(player.getItemInHand().getTypeId()));
    	  itemStats.put("itemStack", convertIntToString(player.getItemInHand().getAmount()));
    	  itemStats.put("itemBytes", player.getItemInHand().getData().getData() + "");
    	  itemStats.put("itemDamage", player.getItemInHand().getDurability() + "");
    	  itemStats.put("maxStackSize", player.getItemInHand().getMaxStackSize()+"");
    	  
    	  String enchstring = new String();
    	  String enchint = new String();
    	  Map<Enchantment,Integer> enchitem = player.getInventory().getItemInHand().getEnchantments();
    	  List<EnchList> list = new ArrayList<EnchList>();
  	
    	  // Names and levels are appended in the same loop, so position x in enchName always
    	  // belongs to position x in enchLevel.
    	  if(!enchitem.isEmpty()){
	    	  for (Enchantment key: enchitem.keySet()){     	  
	    		  EnchList result = new EnchList(key.getName(), enchitem.get(key));
	    		  list.add(result);
	    	  }
	    	  for (int x = 0; x < list.size(); x++){
	    		  // The last entry gets no separator. Example: two enchantments give "A:::B" and
	    		  // "3:::1".
	    		  if (x == list.size()-1){ 
	    		  //no Split String, gets no more
		    		  enchstring += list.get(x).getEnchString();
		    		  enchint += list.get(x).getLevel();
	    		  } else {
	    			  //add Split String a x + 1: Example: Item=4xEnchantment1:::...
	    			  enchstring += list.get(x).getEnchString() + ":::";
	    			  enchint += list.get(x).getLevel() + ":::";
	    		  }     
	    	  }
    	  }else {
    		  //String Enchantments = 0 and String EnchInt = 0
    		  enchstring = "0";
    		  // "0" in both columns marks an unenchanted item for later readers.
    		  enchint = "0";
    	  }
    	  itemStats.put("enchName", enchstring);
    	  itemStats.put("enchLevel", enchint);
    	  return itemStats;
    }  	
  	
    /**
     * Buying needs the item to be listed in items_auction and the buyer's house balance to cover
     * its price; otherwise nothing happens and no message is sent.
     */
    public void buyItem(Player player, String itemAID){
    	// check if itemId exists, check if moneyamount is enough
    	if(existsItemAid(itemAID, "items_auction") && hasPlayerEnoughMoney(player, itemAID)){
	    	//transfer item from table auction to table postbox
	    	int currentPlayerId = getPlayerId(player);
	    	// The seller is read from the auction link before that link is deleted below, because
	    	// afterwards it can no longer be found.
	    	int sellerPlayerId = getPlayerId("items_auction", itemAID);
    		HashMap<String, String> itemInfo = itemInformation(itemAID);
    		String itemPriceString = itemInfo.get("itemPrice");
    		double itemPrice = convertStringToDouble(itemPriceString);
	    	// The item row in items stays; only its link moves from the auction table to the
	    	// buyer's postbox.
	    	assignLastInsertItemToPlayer(currentPlayerId, convertStringtoInt(itemAID), "items_postbox");
	    	removeItemFromTable(itemAID, "items_auction");
	    	// Example with price 30: the seller's balance rises by 30 and the buyer's falls by 30,
	    	// as two separate updates.
	    	addPlayerMoney(sellerPlayerId, itemPrice);
	    	subPlayerMoney(currentPlayerId, itemPrice);
	    	insertBuyLog(itemInfo.get("itemId"), itemInfo.get("itemBytes"), 
	    				 currentPlayerId + "", sellerPlayerId + "", itemAID, "1"); //1 means buyItem;
    	}
    }
    
    /**
     * Moves an item's link to another table for the same owner; the three source checks run one
     * after another on the current state.
     */
    public void moveItem(String itemAID, String intoTable){
    	if (existsItemAid(itemAID, "items_auction")){
    		int ownerId = getPlayerId("items_auction", itemAID);
    		removeItemFromTable(itemAID, "items_auction");
    		assignLastInsertItemToPlayer(ownerId, convertStringtoInt(itemAID), intoTable);
    	}
    	// Because the checks run in sequence, moving from items_auction into items_postbox also
    	// reaches this branch, which deletes and re-adds the same postbox link.
    	if (existsItemAid(itemAID, "items_postbox")){
    		int ownerId = getPlayerId("items_postbox", itemAID);
    		removeItemFromTable(itemAID, "items_postbox");
    		assignLastInsertItemToPlayer(ownerId, convertStringtoInt(itemAID), intoTable);
    	}
    	if (existsItemAid(itemAID, "items_storehouse")){
    		int ownerId = getPlayerId("items_storehouse", itemAID);
    		removeItemFromTable(itemAID, "items_storehouse");
    		assignLastInsertItemToPlayer(ownerId, convertStringtoInt(itemAID), intoTable);
    	}
    }
    
    /**
     * Writes one row to items_log; logAction is the action code stored in logActionId.
     */
    public void insertBuyLog(String itemId, String itemBytes, String playerBuyId, 
    						 String playerSellerId, String itemAID, String logAction){
    	HashMap<String, String> insertLog = new HashMap<String, String>();
    	insertLog.put("itemId", itemId);
    	insertLog.put("itemBytes", itemBytes);
    	insertLog.put("playerBuyId", playerBuyId);
    	insertLog.put("playerSellId", playerSellerId);
    	insertLog.put("itemAuctionsId", itemAID);
    	insertLog.put("logActionId", logAction);
    	plugin.getMySQL().HashMapInsert(getTableName("items_log"), insertLog, false);
    }
    
    /**
     * Deletes by id from the table given by logical key; used on link tables, so the items row
     * itself stays.
     */
    public void removeItemFromTable(String itemAID, String table){
    	plugin.getMySQL().Delete(getTableName(table), "id", itemAID);
    }
    
    /**
     * Compares the house balance with the stored price; equal amounts count as enough, and an id
     * with no items row throws on the missing price.
     */
    public boolean hasPlayerEnoughMoney(Player player, String itemAID){
    	HashMap<String, String> itemInfo = itemInformation(itemAID);
		String itemPriceInfo = itemInfo.get("itemPrice");
		double itemPrice = convertStringToDouble(itemPriceInfo);
		double playerMoney = getPlayerMoney(player);
		if (playerMoney >= itemPrice)
			return true;
				
		return false;
    }
    
    /**
     * Matches the id column as text, so "07" does not match a stored "7".
     */
    public boolean existsItemAid(String itemAID, String table){
    	boolean Search = false;
		try (ResultSet rs = plugin.getMySQL().select(getTableName(table))) {
			while(rs.next()){
				if (rs.getString("id").equals(itemAID)){
					Search = true;
					break;
				}
			}
		} catch (SQLException e) {
		e.printStackTrace();
		}
		return Search;	
    }
    
    /**
     * Copies the matching items row's columns as text; an empty map means no row has this id.
     */
    public HashMap<String, String> itemInformation(String itemAID){
    	HashMap<String, String> itemInfo = new HashMap<String, String>();
    	try (ResultSet rs = plugin.getMySQL().select(getTableName("items"))) {
        	while(rs.next()){
      			if (rs.getString("id").equals(itemAID)){
          	    	itemInfo.put("itemId", rs.getString("itemId"));
          	    	itemInfo.put("itemStack", rs.getString("itemStack"));
          	    	itemInfo.put("itemPrice", rs.getString("itemPrice"));
          	    	itemInfo.put("itemBytes", rs.getString("itemBytes"));
          	    	itemInfo.put("maxStackSize", rs.getString("maxStackSize"));
          	    	itemInfo.put("enchName", rs.getString("enchName"));
          	    	itemInfo.put("enchLevel", rs.getString("enchLevel"));
          	    	itemInfo.put("itemDamage", rs.getString("itemDamage"));
      	    		break;
      			}
      	   }
      	} catch (SQLException e) {
      	    e.printStackTrace();
      	}
      	
    	return itemInfo;
    }
    
    /**
     * Counts the rows owned by this player in the table given by logical key.
     */
    public int getItemCounter(String tableName, int playerId){
    	int counter = 0;
        try (ResultSet rs = plugin.getMySQL().select(getTableName(tableName))) {
        	while(rs.next()){
        		if (rs.getInt("playerId") == playerId){
        			counter += 1;
        		}
        	}
        	return counter;
        } catch (SQLException e) {
        	e.printStackTrace();
        }
        return counter;	
    }
    
    /**
     * Checks auction, postbox and storehouse links in that order and names the owner of the first
     * hit; returns "Owner not exists" when none has the id.
     */
    public String getItemOwner(String itemAID){
    	if (existsItemAid(itemAID, "items_auction")){
    		int playerId = getPlayerId("items_auction", itemAID);
    		return getPlayerName(playerId);
    	}
    	if (existsItemAid(itemAID, "items_postbox")){
    		int playerId = getPlayerId("items_postbox", itemAID);
    		return getPlayerName(playerId);
    	}
    	if (existsItemAid(itemAID, "items_storehouse")){
    		int playerId = getPlayerId("items_storehouse", itemAID);
    		return getPlayerName(playerId);
    	}
    	return "Owner not exists";
    }
    
    /**
     * Translates a label key into the player's language and sends it with a "[Notice]" prefix.
     */
    public void displayMessage(Player player, String labelName){
		int languageId = plugin.getLang().getPlayerLanguageId(player);
		String Text = plugin.getLang().getTranslatedLabel(labelName, languageId);
		plugin.getMessage().PrivBoxColor("[Notice] &0 "+Text +" ", player, 4);
    }
    
    /**
     * Shows the player's item counts in the three link tables and the house balance, with the
     * title line used as both header and footer.
     */
    public void showPlayerStatus(Player player){
    	int playerLanguageId = plugin.getLang().getPlayerLanguageId(player);
    	int playerId = getPlayerId(player);
		String labelTitle = plugin.getLang().getTranslatedLabel("#auction_status_title", playerLanguageId);
		String labelAuction = plugin.getLang().getTranslatedLabel("#show_auction", playerLanguageId);
		String labelPostbox = plugin.getLang().getTranslatedLabel("#show_postbox", playerLanguageId);
		String labelstHouse = plugin.getLang().getTranslatedLabel("#show_storehouse", playerLanguageId);
		String labelMoney = plugin.getLang().getTranslatedLabel("#show_money", playerLanguageId);
		String title = "+++++ " + labelTitle + " +++++";
		String auction = labelAuction + ": &0 " + getItemCounter("items_auction", playerId) + " Items";
		String postbox = labelPostbox + ": &0 " + getItemCounter("items_postbox", playerId) + " Items";
		String sthouse = labelstHouse + ": &0 " + getItemCounter("items_storehouse", playerId) + " Items";
		// Money is shown in plain double form, such as "150.0".
		String money = labelMoney + ": &0 " + getPlayerMoney(player) + "";
		plugin.getMessage().PrivBoxColor(title, player, 1);
		plugin.getMessage().PrivBoxColor(auction, player, 4);
		plugin.getMessage().PrivBoxColor(postbox, player, 4);
		plugin.getMessage().PrivBoxColor(sthouse, player, 4);
		plugin.getMessage().PrivBoxColor(money, player, 4);
		plugin.getMessage().PrivBoxColor(title, player, 1);
    }
    
    public void showItemInfo(Player player, String itemAID){
    	// Checks the items table itself, so listed, postbox and storehouse items can all be shown.
    	if (existsItemAid(itemAID, "items")){
    		HashMap<String, String> itemInfo = itemInformation(itemAID);
	   		int playerLanguageId = plugin.getLang().getPlayerLanguageId(player);
	   		// The display name is looked up by item id, data byte and damage, so variants of one
	   		// item id can have different names.
	   		int itemLanguageId = plugin.getLang().getItemLanguageId(itemInfo.get("itemId"), 
	   																itemInfo.get("itemBytes"), 
	   																itemInfo.get("itemDamage"));
	   		String labelTitle = plugin.getLang().getTranslatedLabel("#show_item_status", playerLanguageId);
			String labelOwner = plugin.getLang().getTranslatedLabel("#show_item_owner", playerLanguageId);
			String labelItemId = plugin.getLang().getTranslatedLabel("#show_item_id", playerLanguageId);
			String labelStack = plugin.getLang().getTranslatedLabel("#show_item_stacksize", playerLanguageId);
			String labelPrice = plugin.getLang().getTranslatedLabel("#show_item_price", playerLanguageId);
			String labelEnch = plugin.getLang().getTranslatedLabel("#show_item_ench", playerLanguageId);
			String labelName = plugin.getLang().getTranslatedLabel("#show_item_name", playerLanguageId);
			String title = "+++++ " + labelTitle + " +++++";
			String owner = labelOwner + ":  &0 " + getItemOwner(itemAID);
			String item = labelItemId + ": &0 " + itemInfo.get("itemId");
			String stack = labelStack + ": &0 " + itemInfo.get("itemStack");
			String price = labelPrice + ": &0 " + itemInfo.get("itemPrice");
			String itemName = labelName  + ": &0 " + plugin.getLang().getItemName(itemLanguageId);
			String ench = new String();
			// The "0" marker written by getItemInHandStats decides between Yes and No; the
			// enchantments themselves are not listed.
			if (itemInfo.get("enchName").equals("0"))
				ench = labelEnch + ": &0 " + "No ";
			else
				ench = labelEnch + ": &0 " + "Yes ";
			plugin.getMessage().PrivBoxColor(title, player, 1);
			plugin.getMessage().PrivBoxColor(owner, player, 1);
			plugin.getMessage().PrivBoxColor(item, player, 1);
			plugin.getMessage().PrivBoxColor(stack, player, 1);
			plugin.getMessage().PrivBoxColor(price, player, 1);
			plugin.getMessage().PrivBoxColor(itemName, player, 1);
			plugin.getMessage().PrivBoxColor(ench, player, 1);
			plugin.getMessage().PrivBoxColor(title, player, 1);
    	}
    	else
			displayMessage(player, "#auction_id_exists");
    }

}
