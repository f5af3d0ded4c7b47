-- Tables of the auction house, for MariaDB/MySQL. Load into an empty database:
--   mysql -u <user> -p <database> < schema.sql

CREATE TABLE ah_accounts (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  playerName VARCHAR(64) NOT NULL,
  playerPass VARCHAR(64) NOT NULL,
  playerKey VARCHAR(64) NOT NULL
) ENGINE=InnoDB;

CREATE TABLE ah_accounts_language (id INT NOT NULL PRIMARY KEY, languageId INT NOT NULL) ENGINE=InnoDB;

CREATE TABLE ah_accounts_limit (
  id INT NOT NULL PRIMARY KEY,
  auctionsLimit INT NOT NULL,
  buyLimit INT NOT NULL,
  sellLimit INT NOT NULL
) ENGINE=InnoDB;

CREATE TABLE ah_accounts_log (id INT NOT NULL PRIMARY KEY, firstLogin INT NOT NULL, lastLogin INT NOT NULL) ENGINE=InnoDB;

CREATE TABLE ah_accounts_money (id INT NOT NULL PRIMARY KEY, money DOUBLE NOT NULL) ENGINE=InnoDB;

CREATE TABLE ah_accounts_person (
  id INT NOT NULL PRIMARY KEY,
  accountActiv INT NOT NULL,
  email VARCHAR(255) NOT NULL,
  styleNumber INT NOT NULL,
  securityAnswer VARCHAR(255) NOT NULL
) ENGINE=InnoDB;

CREATE TABLE ah_accounts_session (id INT NOT NULL PRIMARY KEY, sessionId INT NOT NULL) ENGINE=InnoDB;

CREATE TABLE ah_items (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  itemId INT NOT NULL,
  itemStack INT NOT NULL,
  itemBytes INT NOT NULL,
  itemDamage INT NOT NULL,
  maxStackSize INT NOT NULL,
  enchName VARCHAR(255) NOT NULL,
  enchLevel VARCHAR(255) NOT NULL,
  itemPrice DOUBLE NOT NULL DEFAULT 0
) ENGINE=InnoDB;

-- Where an item is: its ah_items id and its owner's account id. Deleting the item deletes these.
CREATE TABLE ah_items_auctions (
  id INT NOT NULL PRIMARY KEY,
  playerId INT NOT NULL,
  FOREIGN KEY (id) REFERENCES ah_items (id) ON DELETE CASCADE
) ENGINE=InnoDB;

CREATE TABLE ah_items_postbox (
  id INT NOT NULL PRIMARY KEY,
  playerId INT NOT NULL,
  FOREIGN KEY (id) REFERENCES ah_items (id) ON DELETE CASCADE
) ENGINE=InnoDB;

CREATE TABLE ah_items_storehouse (
  id INT NOT NULL PRIMARY KEY,
  playerId INT NOT NULL,
  FOREIGN KEY (id) REFERENCES ah_items (id) ON DELETE CASCADE
) ENGINE=InnoDB;

CREATE TABLE ah_items_log (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  itemId INT NOT NULL,
  itemBytes INT NOT NULL,
  playerBuyId INT NOT NULL,
  playerSellId INT NOT NULL,
  itemAuctionsId INT NOT NULL,
  logActionId INT NOT NULL
) ENGINE=InnoDB;

-- An item's name: ah_items_icons maps its id, data and damage to a row of ah_language_items.
CREATE TABLE ah_items_icons (
  itemId INT NOT NULL,
  itemBytes INT NOT NULL,
  itemSecondBytes INT NOT NULL,
  itemLanguageId INT NOT NULL
) ENGINE=InnoDB;

CREATE TABLE ah_language_items (id INT NOT NULL PRIMARY KEY, en VARCHAR(64) NOT NULL) ENGINE=InnoDB;

CREATE TABLE ah_language_label (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  mainType VARCHAR(32) NOT NULL,
  lblName VARCHAR(64) NOT NULL,
  contentLang_1 VARCHAR(255) NOT NULL
) ENGINE=InnoDB;

INSERT INTO ah_language_items (id, en) VALUES
  (1, 'Stone'), (2, 'Cobblestone'), (3, 'Oak Wood'), (4, 'Diamond'), (5, 'Diamond Sword');

INSERT INTO ah_items_icons (itemId, itemBytes, itemSecondBytes, itemLanguageId) VALUES
  (1, 0, 0, 1), (4, 0, 0, 2), (17, 0, 0, 3), (264, 0, 0, 4), (276, 0, 0, 5);

INSERT INTO ah_language_label (mainType, lblName, contentLang_1) VALUES
  ('plugin', '#register', 'You have no account. Register with /ah register <password>.'),
  ('plugin', '#register_pw', 'Give a password: /ah register <password>'),
  ('plugin', '#cmd_invalid', 'Invalid command.'),
  ('plugin', '#post_empty', 'Your postbox is empty.'),
  ('plugin', '#auction_id', 'Give an auction id.'),
  ('plugin', '#auction_id_exists', 'No item has this auction id.'),
  ('plugin', '#item_hand', 'You hold no item in your hand.'),
  ('plugin', '#money_transfer_true', 'Money transferred.'),
  ('plugin', '#money_notenough', 'Not enough money in the auction house.'),
  ('plugin', '#money_notenough_economy', 'Not enough money in your economy account.'),
  ('plugin', '#economy_notfound', 'No economy found.'),
  ('plugin', '#auction_status_title', 'Auction House Status'),
  ('plugin', '#show_auction', 'Auction'),
  ('plugin', '#show_postbox', 'Postbox'),
  ('plugin', '#show_storehouse', 'Storehouse'),
  ('plugin', '#show_money', 'Money'),
  ('plugin', '#show_item_status', 'Item Info'),
  ('plugin', '#show_item_owner', 'Owner'),
  ('plugin', '#show_item_id', 'Item id'),
  ('plugin', '#show_item_stacksize', 'Stack size'),
  ('plugin', '#show_item_price', 'Price'),
  ('plugin', '#show_item_ench', 'Enchanted'),
  ('plugin', '#show_item_name', 'Item name');
