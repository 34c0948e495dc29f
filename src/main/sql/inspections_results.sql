-- Results tables for inspections_results.db (written on the device; shipped empty).
-- _id is INTEGER PRIMARY KEY: the helpers read a row back by the id insert() returns.

-- Progress per vehicle and top menu (InspectionMenuResultsDbHelper). status: 0 closed,
-- 1 in progress, 2 completed.
CREATE TABLE inspection_menu_results (
  _id INTEGER PRIMARY KEY,
  vehicle_id INTEGER,
  inspection_menu_id INTEGER,
  user_id INTEGER,
  user TEXT,
  status INTEGER,
  created TEXT,
  updated TEXT,
  is_first_time INTEGER
);

-- Progress per vehicle and section (SectionResultsDbHelper; read by
-- InspectionMenuResultsDbHelper.isCompleted).
CREATE TABLE section_results (
  _id INTEGER PRIMARY KEY,
  vehicle_id INTEGER,
  section_id INTEGER,
  user_id INTEGER,
  user TEXT,
  status INTEGER,
  created TEXT,
  updated TEXT,
  is_first_time INTEGER
);

-- Answer per vehicle and section item (SectionItemResultsDbHelper). condition_type: 0 bad,
-- 1 good, 100 undecided.
CREATE TABLE section_item_result (
  _id INTEGER PRIMARY KEY,
  vehicle_id INTEGER,
  section_item_id INTEGER,
  user_id INTEGER,
  user TEXT,
  condition_type INTEGER,
  section_item_option_id INTEGER,
  created TEXT,
  have_photo INTEGER,
  comments TEXT,
  custom_value TEXT,
  option_id_two INTEGER,
  is_multiple INTEGER
);

-- Damage photo of an answer (SectionItemPhotosDbHelper).
CREATE TABLE section_item_photo (
  _id INTEGER PRIMARY KEY,
  section_item_result_id INTEGER,
  path TEXT,
  upload_path TEXT,
  created TEXT,
  vehicle_id INTEGER
);

-- Picked value of an additional option (AdditionalOptionResultsDbHelper).
CREATE TABLE additional_option_results (
  _id INTEGER PRIMARY KEY,
  section_item_result_id INTEGER,
  additional_option_id INTEGER,
  additional_option_value_id INTEGER,
  additional_option_value TEXT,
  vehicle_id INTEGER
);

-- Photo taken per vehicle and photo type (PhotosDbHelper).
CREATE TABLE photos_inspected (
  _id INTEGER PRIMARY KEY,
  path TEXT,
  vehicle_id INTEGER,
  photo_type_id INTEGER,
  created TEXT,
  updated TEXT
);

-- Custom items (SectionItemCustomItemsDbHelper). status: -1 not inspected, 1 pass, 0 fail.
CREATE TABLE section_item_custom_items (
  _id INTEGER PRIMARY KEY,
  vehicle_id INTEGER,
  section_item_id INTEGER,
  user_id INTEGER,
  user TEXT,
  status INTEGER,
  title TEXT,
  photo TEXT,
  comments TEXT,
  created TEXT
);

-- Upload queue (UploadStatusDbHelper). message_log holds the queued row's id as text; TEXT
-- affinity lets getOne compare it with an unquoted number.
CREATE TABLE upload_status (
  _id INTEGER PRIMARY KEY,
  vehicle_id INTEGER,
  attempts INTEGER,
  success_attempts INTEGER,
  fail_attempts INTEGER,
  upload_type INTEGER,
  message_log TEXT,
  error_log TEXT,
  is_interrupted INTEGER,
  is_ready_to_delete INTEGER,
  is_deleted INTEGER,
  created TEXT,
  updated TEXT
);
