-- Plainest working form of the Sakila sample database: only the tables and
-- columns that the six exercise questions use, with a handful of linked rows.
-- Build it with: sqlite3 sakila.db < sakila.sql

CREATE TABLE store (
	store_id INTEGER PRIMARY KEY
);

CREATE TABLE staff (
	staff_id INTEGER PRIMARY KEY,
	store_id INTEGER NOT NULL REFERENCES store (store_id)
);

CREATE TABLE customer (
	customer_id INTEGER PRIMARY KEY,
	store_id INTEGER NOT NULL REFERENCES store (store_id)
);

CREATE TABLE film (
	film_id INTEGER PRIMARY KEY,
	title VARCHAR(255) NOT NULL,
	rental_rate DECIMAL(4,2) NOT NULL
);

CREATE TABLE inventory (
	inventory_id INTEGER PRIMARY KEY,
	film_id INTEGER NOT NULL REFERENCES film (film_id),
	store_id INTEGER NOT NULL REFERENCES store (store_id)
);

CREATE TABLE rental (
	rental_id INTEGER PRIMARY KEY,
	rental_date TIMESTAMP NOT NULL,
	inventory_id INTEGER NOT NULL REFERENCES inventory (inventory_id),
	customer_id INTEGER NOT NULL REFERENCES customer (customer_id),
	return_date TIMESTAMP,
	staff_id INTEGER NOT NULL REFERENCES staff (staff_id)
);

CREATE TABLE payment (
	payment_id INTEGER PRIMARY KEY,
	customer_id INTEGER NOT NULL REFERENCES customer (customer_id),
	staff_id INTEGER NOT NULL REFERENCES staff (staff_id),
	rental_id INTEGER REFERENCES rental (rental_id),
	amount DECIMAL(5,2) NOT NULL,
	payment_date TIMESTAMP NOT NULL
);

INSERT INTO store VALUES (1), (2);

INSERT INTO staff VALUES (1, 1), (2, 2);

INSERT INTO customer VALUES (1, 1), (2, 1), (3, 2);

-- Film 5 has no copy in the inventory.
INSERT INTO film VALUES
	(1, 'ACADEMY DINOSAUR', 0.99),
	(2, 'ACE GOLDFINGER', 4.99),
	(3, 'ADAPTATION HOLES', 2.99),
	(4, 'AFFAIR PREJUDICE', 2.99),
	(5, 'AFRICAN EGG', 2.99);

INSERT INTO inventory VALUES (1, 1, 1), (2, 1, 2), (3, 2, 1), (4, 3, 2), (5, 4, 1);

INSERT INTO rental VALUES
	(1, '2005-05-24 22:53:30', 1, 1, '2005-05-29 22:04:30', 1),
	(2, '2005-05-25 11:30:37', 3, 2, '2005-05-29 20:34:53', 2),
	(3, '2005-05-26 16:48:00', 4, 3, '2005-05-31 18:11:05', 2),
	(4, '2005-05-27 00:09:24', 5, 1, '2005-06-01 10:12:00', 1),
	(5, '2005-05-28 10:35:23', 2, 2, NULL, 1);

INSERT INTO payment VALUES
	(1, 1, 1, 1, 0.99, '2005-05-24 22:53:30'),
	(2, 2, 2, 2, 4.99, '2005-05-25 11:30:37'),
	(3, 3, 2, 3, 2.99, '2005-05-26 16:48:00'),
	(4, 1, 1, 4, 205.99, '2005-05-27 00:09:24'),
	(5, 2, 1, 5, 0.99, '2005-05-28 10:35:23');
