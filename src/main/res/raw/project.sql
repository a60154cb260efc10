-- The project database: the column definitions (MFPTD) of the form's table controls.
CREATE TABLE IF NOT EXISTS MFPTD (PTDIDC INTEGER, PTDIDP TEXT, PTDSCI TEXT, PTDPAR INTEGER, PTDORD INTEGER, PTDTCT TEXT, PTDTPR INTEGER, PTDIND INTEGER);
-- A demo table and its grid: table control 1 shows the items' code, name and quantity as labels.
-- Both are filled only where empty, so a project database of your own keeps its rows.
CREATE TABLE IF NOT EXISTS ITEMS (CODE TEXT, NAME TEXT, QTY INTEGER);
INSERT INTO ITEMS SELECT * FROM (VALUES ('A001', 'Bolt M6', 120), ('A002', 'Nut M6', 300), ('B010', 'Washer 6 mm', 75),
    ('C100', 'Hinge', 12)) WHERE NOT EXISTS (SELECT 1 FROM ITEMS);
INSERT INTO MFPTD SELECT * FROM (VALUES (1, 'ITEMS', 'CODE', 0, 1, 'CTRL(11)', 0, 1), (1, 'ITEMS', 'NAME', 0, 2, 'CTRL(12)', 0, 2),
    (1, 'ITEMS', 'QTY', 0, 3, 'CTRL(13)', 0, 3)) WHERE NOT EXISTS (SELECT 1 FROM MFPTD WHERE PTDIDC = 1);
