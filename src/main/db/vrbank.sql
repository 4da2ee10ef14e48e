-- Bundled database of the app, shipped as the asset vrbank.jpg (DataBase.copyDataBase).
-- The build turns this file into the asset; the update server fills the tables.
CREATE TABLE channel (_id INTEGER PRIMARY KEY, title TEXT, subtitle TEXT, article TEXT, image TEXT, changed TEXT, channel TEXT);
CREATE TABLE pages (_id INTEGER PRIMARY KEY, title TEXT, subtitle TEXT, article TEXT, image TEXT, changed TEXT);
CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, subtitle TEXT, event TEXT, location TEXT, signin TEXT, start TEXT, stop TEXT);
CREATE TABLE contacts (_id INTEGER PRIMARY KEY, aid TEXT, sorting TEXT, firstname TEXT, lastname TEXT, position TEXT, phone TEXT, fax TEXT, mail TEXT, image TEXT);
CREATE TABLE agencies (_id INTEGER PRIMARY KEY, code TEXT, name TEXT, second_name TEXT, street TEXT, zip TEXT, city TEXT, district TEXT, bank_code TEXT, mail TEXT, phone TEXT, fax TEXT, open TEXT, atm TEXT, statement_printer TEXT, lockbox TEXT, night_save TEXT, accessibility TEXT, cash_deposit TEXT, terminal TEXT, latitude REAL, longitude REAL);
CREATE TABLE bank (bankid TEXT, mail TEXT, name TEXT, latitude REAL, longitude REAL);
CREATE TABLE settings (lastupdate TEXT);
INSERT INTO bank VALUES ('53093200', 'kontakt@bank.example', 'Beispielkasse', 50.7519, 9.2711);
-- regional news (channel 1) ship with the app: the update reads channels 0 and 2 only
INSERT INTO channel VALUES (100, 'Vereinsförderung 2026', 'Spenden für die Region', 'Wir fördern 40 Vereine aus der Region mit insgesamt 50.000 Euro.', 'iVBORw0KGgoAAAANSUhEUgAAADAAAAAgCAYAAABU1PscAAAAOElEQVR42u3PQREAAAQAMEkkkU5xMni622MBFtk1n4WAgICAgICAgICAgICAgICAgICAgICAwNUC/3YipnJec4AAAAAASUVORK5CYII=', '2026-11-18 12:00:00', '1');
INSERT INTO settings VALUES ('2012-01-01 00:00:00');
