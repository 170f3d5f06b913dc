-- Schema of the two databases bundled as assets; each part goes into the file it names:
--   sed -n '/^-- weather.sqlite/,/^-- weather_hash.sqlite/p' schema.sql | sqlite3 weather.sqlite
--   sed -n '/^-- weather_hash.sqlite/,$p' schema.sql | sqlite3 weather_hash.sqlite

-- weather.sqlite
CREATE TABLE favorites (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    city TEXT,
    country TEXT,
    postal_code TEXT,
    latitude REAL,
    longitude REAL,
    position INTEGER
);
CREATE TABLE weather_info_backup (
    _id INTEGER,
    weather_backup TEXT,
    update_time TEXT DEFAULT CURRENT_TIMESTAMP
);

-- weather_hash.sqlite
CREATE TABLE weather_hash_info (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    hash TEXT,
    validTo TEXT DEFAULT CURRENT_TIMESTAMP
);
