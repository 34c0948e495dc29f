-- Catalogue version 1 to 2: the speed rating W for both tyre option sets (5 and 10 mirror each other).
INSERT INTO additional_option_values (_id, additional_option_id, value, label, "order") VALUES
  (21, 5,  'W', 'W', 3),
  (22, 10, 'W', 'W', 3);
