-- Catalogue for inspections.db (read-only in the app).
-- Every flag column is INTEGER, NOT NULL, default 0: the helpers filter with <flag> = '1' and
-- have_custom_items = '0', which needs a numeric column and no NULLs.
-- Inspection types: the filter column is is_type_<a|b|c|d>_version; type B is the default.
-- Mandatory column: B reads is_mandatory, A reads is_type_a_mandatory.

CREATE TABLE inspection_menu (
  _id INTEGER PRIMARY KEY,
  insp_name TEXT,
  is_required INTEGER NOT NULL DEFAULT 0,
  depend_on INTEGER NOT NULL DEFAULT 0,
  is_type_a_version INTEGER NOT NULL DEFAULT 0,
  is_type_b_version INTEGER NOT NULL DEFAULT 0,
  is_type_c_version INTEGER NOT NULL DEFAULT 0,
  is_type_d_version INTEGER NOT NULL DEFAULT 0,
  "order" INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE sections (
  _id INTEGER PRIMARY KEY,
  title TEXT,
  type INTEGER NOT NULL DEFAULT 0,
  is_tech INTEGER NOT NULL DEFAULT 0,
  is_non_tech INTEGER NOT NULL DEFAULT 1,
  "order" INTEGER NOT NULL DEFAULT 0,
  created TEXT,
  updated TEXT,
  is_special INTEGER NOT NULL DEFAULT 0,
  image TEXT,
  dependent_on INTEGER NOT NULL DEFAULT 0,
  is_mandatory INTEGER NOT NULL DEFAULT 0,
  is_repeated INTEGER NOT NULL DEFAULT 0,
  next_repeated_item INTEGER NOT NULL DEFAULT 0,
  inspection_menu_id INTEGER NOT NULL DEFAULT 0,
  is_flipped INTEGER NOT NULL DEFAULT 0,
  photo_type_id INTEGER NOT NULL DEFAULT 0,
  trigger_finish_inspection INTEGER NOT NULL DEFAULT 0,
  is_type_a_version INTEGER NOT NULL DEFAULT 0,
  is_type_b_version INTEGER NOT NULL DEFAULT 0,
  is_type_c_version INTEGER NOT NULL DEFAULT 0,
  is_type_d_version INTEGER NOT NULL DEFAULT 0,
  is_type_a_mandatory INTEGER NOT NULL DEFAULT 0,
  is_type_c_mandatory INTEGER NOT NULL DEFAULT 0,
  is_type_d_mandatory INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE section_items (
  _id INTEGER PRIMARY KEY,
  title TEXT,
  section_id INTEGER NOT NULL DEFAULT 0,
  parent_id INTEGER NOT NULL DEFAULT 0,
  "order" INTEGER NOT NULL DEFAULT 0,
  is_special INTEGER NOT NULL DEFAULT 0,
  is_additional_options INTEGER NOT NULL DEFAULT 0,
  image TEXT,
  have_custom_items INTEGER NOT NULL DEFAULT 0,
  is_mandatory INTEGER NOT NULL DEFAULT 0,
  is_repeated INTEGER NOT NULL DEFAULT 0,
  repeating_item_id INTEGER NOT NULL DEFAULT 0,
  having_two INTEGER NOT NULL DEFAULT 0,
  having_multiple INTEGER NOT NULL DEFAULT 0,
  is_mats INTEGER NOT NULL DEFAULT 0,
  is_type_a_version INTEGER NOT NULL DEFAULT 0,
  is_type_b_version INTEGER NOT NULL DEFAULT 0,
  is_type_c_version INTEGER NOT NULL DEFAULT 0,
  is_type_d_version INTEGER NOT NULL DEFAULT 0,
  is_type_a_mandatory INTEGER NOT NULL DEFAULT 0,
  is_type_c_mandatory INTEGER NOT NULL DEFAULT 0,
  is_type_d_mandatory INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE section_item_options (
  _id INTEGER PRIMARY KEY,
  title TEXT,
  section_item_id INTEGER NOT NULL DEFAULT 0,
  photo_required INTEGER NOT NULL DEFAULT 0,
  "order" INTEGER NOT NULL DEFAULT 0,
  condition_type INTEGER NOT NULL DEFAULT 0,
  custom_field_type TEXT,
  custom_field_label TEXT,
  is_type_a_version INTEGER NOT NULL DEFAULT 0,
  is_type_b_version INTEGER NOT NULL DEFAULT 0,
  is_type_c_version INTEGER NOT NULL DEFAULT 0,
  is_type_d_version INTEGER NOT NULL DEFAULT 0,
  photo_required_b_version INTEGER NOT NULL DEFAULT 0,
  photo_required_c_version INTEGER NOT NULL DEFAULT 0,
  photo_required_d_version INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE photo_types (
  _id INTEGER PRIMARY KEY,
  name TEXT,
  sample_image TEXT,
  section_id INTEGER NOT NULL DEFAULT 0,
  is_required INTEGER NOT NULL DEFAULT 0,
  created TEXT,
  updated TEXT,
  is_wholesale INTEGER NOT NULL DEFAULT 0,
  "order" INTEGER NOT NULL DEFAULT 0,
  is_photobooth INTEGER NOT NULL DEFAULT 0,
  is_dashboard INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE additional_options (
  _id INTEGER PRIMARY KEY,
  section_item_id INTEGER NOT NULL DEFAULT 0,
  name TEXT,
  type TEXT,
  label TEXT,
  "order" INTEGER NOT NULL DEFAULT 0,
  is_type_a_version INTEGER NOT NULL DEFAULT 0,
  is_type_b_version INTEGER NOT NULL DEFAULT 0,
  is_type_c_version INTEGER NOT NULL DEFAULT 0,
  is_type_d_version INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE additional_option_values (
  _id INTEGER PRIMARY KEY,
  additional_option_id INTEGER NOT NULL DEFAULT 0,
  value TEXT,
  label TEXT,
  "order" INTEGER NOT NULL DEFAULT 0
);

-- Top menu (InspectionMainMenu lays out ids 1-7; moveNextItem steps 1..6). Types A and B.
-- Menu 2 depends on menu 1: it is enabled once every mandatory section of menu 1 (section 2)
-- has a section_results status > 1 (InspectionMenuResultsDbHelper.isCompleted).
-- "order" is not id order: Photos (6) sorts first, so the side menu's group 1 (the photo-booth
-- list, SideMenuModel) is the Photos menu.
INSERT INTO inspection_menu (_id, insp_name, is_required, depend_on, is_type_a_version, is_type_b_version, "order") VALUES
  (1, 'Console',        1, 0, 1, 1, 20),
  (2, 'Driver Side',    1, 1, 1, 1, 30),
  (3, 'Roof & Back',    1, 0, 1, 1, 40),
  (4, 'Passenger Side', 1, 0, 1, 1, 50),
  (5, 'Car Front',      1, 0, 1, 1, 60),
  (6, 'Photos',         1, 0, 1, 1, 10),
  (7, 'More Photos',    0, 0, 1, 1, 70);

-- Sections (pane one). Within a menu "order" is not id order (menu 1 sorts 2, 1, 3).
-- A section with one photo type is a single photo (FirstPaneList -> photo activity, one side-menu
-- entry); a section with several is the photo booth (ExteriorPhotosFragment, side-menu group 1).
-- Section 6 is type A only, so it is not loaded for type B.
INSERT INTO sections (_id, title, type, "order", inspection_menu_id, is_mandatory, is_type_a_mandatory, photo_type_id, trigger_finish_inspection, is_type_a_version, is_type_b_version) VALUES
  (1,  'Dashboard',                   2, 20, 1, 0, 0, 10, 0, 1, 1),
  (2,  'Interior',                    2, 10, 1, 1, 1,  0, 0, 1, 1),
  (3,  'Front Interior',              2, 30, 1, 0, 0, 11, 0, 1, 1),
  (4,  'Tires',                       3, 20, 2, 1, 1,  0, 0, 1, 1),
  (5,  'Driver Side Rocker Panel',    1, 10, 2, 0, 0, 15, 0, 1, 1),
  (6,  'Information Label',           1, 30, 2, 0, 0, 17, 0, 1, 0),
  (7,  'Rear',                        1, 20, 3, 0, 0, 13, 0, 1, 1),
  (8,  'Rear Interior',               2, 10, 3, 0, 0, 12, 0, 1, 1),
  (9,  'Passenger Side Rocker Panel', 1, 10, 4, 0, 0, 16, 0, 1, 1),
  (10, 'Engine Bay',                  1, 10, 5, 0, 0, 14, 0, 1, 1),
  (11, 'Exterior Photos',             1, 10, 6, 0, 0,  0, 1, 1, 1);

-- Section items of section 2 (damage dialogs, BaseDamageReport.getInstance).
-- Top items (parent_id 0, pane two): 1 Seats, 2 Instrument Panel.
-- Children (pane three): 3 Tear (plain good/bad list, one option needs a photo),
-- 4 Stain (count: a "number" option), 5 Check Engine Light (toggle: "-" and "On").
INSERT INTO section_items (_id, title, section_id, parent_id, "order", is_mandatory, is_type_a_mandatory, is_type_a_version, is_type_b_version) VALUES
  (1, 'Seats',              2, 0, 1, 1, 1, 1, 1),
  (2, 'Instrument Panel',   2, 0, 2, 1, 1, 1, 1),
  (3, 'Tear',               2, 1, 1, 1, 1, 1, 1),
  (4, 'Stain',              2, 1, 2, 1, 1, 1, 1),
  (5, 'Check Engine Light', 2, 2, 1, 1, 1, 1, 1);

-- Tire items of section 4 (AdditionalOptionsReport: top items whose third pane lists additional
-- options). Item 6 carries options 1-5, item 7 options 6-10, which TireInformation prefills
-- from 1-5.
INSERT INTO section_items (_id, title, section_id, parent_id, "order", is_additional_options, is_mandatory, is_type_a_mandatory, is_type_a_version, is_type_b_version) VALUES
  (6, 'Front Driver Tire', 4, 0, 1, 1, 1, 1, 1, 1),
  (7, 'Rear Driver Tire',  4, 0, 2, 1, 1, 1, 1, 1);

-- Options. condition_type 1 = good ("-", the no-damage row and the one "mark all good" picks),
-- 0 = damage.
-- Plain list (BaseDamageReport), item 3. Option 3 needs a photo: SectionItemOption.isPhotoRequired
-- reads photo_required for type A (type B always answers false, whatever photo_required_b_version
-- holds), so the photo is asked for under type A.
INSERT INTO section_item_options (_id, title, section_item_id, "order", condition_type, photo_required, photo_required_b_version, is_type_a_version, is_type_b_version) VALUES
  (1, '-',            3, 1, 1, 0, 0, 1, 1),
  (2, 'Under 1 inch', 3, 2, 0, 0, 0, 1, 1),
  (3, 'Over 1 inch',  3, 3, 0, 1, 1, 1, 1);

-- Count (DamageWithCountReport), item 4: a custom_field_type "number" option.
INSERT INTO section_item_options (_id, title, section_item_id, "order", condition_type, custom_field_type, custom_field_label, is_type_a_version, is_type_b_version) VALUES
  (4, '-',     4, 1, 1, NULL,     NULL,    1, 1),
  (5, 'Stain', 4, 2, 0, 'number', 'Count', 1, 1);

-- Toggle (DamageWithToggleReport), item 5: at most two options, one titled "On".
INSERT INTO section_item_options (_id, title, section_item_id, "order", condition_type, is_type_a_version, is_type_b_version) VALUES
  (6, '-',  5, 1, 1, 1, 1),
  (7, 'On', 5, 2, 0, 1, 1);

-- Photo types; every id is in PhotoTypeDetails' bundled map. No inspection-type filter here.
-- Photo booth (section 11, several types): 1, 3, 4, 6, 8, 9, shot in walk-around "order",
-- which is not id order.
INSERT INTO photo_types (_id, name, section_id, is_required, "order", is_photobooth, is_dashboard) VALUES
  (1, 'Vehicle Front Photo',            11, 1, 1, 1, 0),
  (3, 'Front Driver''s Side Tire Photo', 11, 1, 6, 1, 0),
  (4, 'Driver Side Photo',              11, 1, 5, 1, 0),
  (6, 'Vehicle Rear Photo',             11, 1, 4, 1, 0),
  (8, 'Passenger Side Photo',           11, 1, 3, 1, 0),
  (9, 'Passenger Corner Photo',         11, 1, 2, 1, 0);

-- Single-photo sections (one type each; 10 is the dashboard photo).
INSERT INTO photo_types (_id, name, section_id, is_required, "order", is_photobooth, is_dashboard) VALUES
  (10, 'Dashboard Photo',               1,  1, 10, 0, 1),
  (11, 'Front Driver''s Interior',      3,  1, 11, 0, 0),
  (12, 'Rear Driver''s Interior',       8,  1, 12, 0, 0),
  (13, 'Rear',                          7,  1, 13, 0, 0),
  (14, 'Engine Bay',                    10, 1, 14, 0, 0),
  (15, 'Driver''s Side Rocker Panel',   5,  1, 15, 0, 0),
  (16, 'Passenger''s Side Rocker Panel', 9, 1, 16, 0, 0),
  (17, 'Information Label',             6,  1, 17, 0, 0);

-- Additional options of the tire items (AdditionalOptionsReport; TireInformation maps 6-10 to 1-5).
INSERT INTO additional_options (_id, section_item_id, name, type, label, "order", is_type_a_version, is_type_b_version) VALUES
  (1,  6, 'Brand',        'spinner',      'Brand',        1, 1, 1),
  (2,  6, 'Size',         'picker',       'Size',         2, 1, 1),
  (3,  6, 'Season',       'multi_choice', 'Season',       3, 1, 1),
  (4,  6, 'Rim',          'multi_choice', 'Rim',          4, 1, 1),
  (5,  6, 'Speed Rating', 'spinner',      'Speed Rating', 5, 1, 1),
  (6,  7, 'Brand',        'spinner',      'Brand',        1, 1, 1),
  (7,  7, 'Size',         'picker',       'Size',         2, 1, 1),
  (8,  7, 'Season',       'multi_choice', 'Season',       3, 1, 1),
  (9,  7, 'Rim',          'multi_choice', 'Rim',          4, 1, 1),
  (10, 7, 'Speed Rating', 'spinner',      'Speed Rating', 5, 1, 1);

-- Values to pick in the dialog. Options 6-10 repeat the texts of 1-5, because the prefill
-- matches by value text.
INSERT INTO additional_option_values (_id, additional_option_id, value, label, "order") VALUES
  (1,  1,  'Brand A',    'Brand A',    1),
  (2,  1,  'Brand B',    'Brand B',    2),
  (3,  2,  '205/55R16',  '205/55R16',  1),
  (4,  2,  '225/45R17',  '225/45R17',  2),
  (5,  3,  'All Season', 'All Season', 1),
  (6,  3,  'Winter',     'Winter',     2),
  (7,  4,  'Alloy',      'Alloy',      1),
  (8,  4,  'Steel',      'Steel',      2),
  (9,  5,  'H',          'H',          1),
  (10, 5,  'V',          'V',          2),
  (11, 6,  'Brand A',    'Brand A',    1),
  (12, 6,  'Brand B',    'Brand B',    2),
  (13, 7,  '205/55R16',  '205/55R16',  1),
  (14, 7,  '225/45R17',  '225/45R17',  2),
  (15, 8,  'All Season', 'All Season', 1),
  (16, 8,  'Winter',     'Winter',     2),
  (17, 9,  'Alloy',      'Alloy',      1),
  (18, 9,  'Steel',      'Steel',      2),
  (19, 10, 'H',          'H',          1),
  (20, 10, 'V',          'V',          2);
