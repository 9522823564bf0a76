-- Map database of the viewer stand-in: the venue map layer and a few road links.
create table venue_maps (tiled_key integer primary key, name text, filepath text, min_lat real, min_lon real, max_lat real, max_lon real);
insert into venue_maps values (1, 'Demo Mall', 'demo_mall.xml', 48.1000000, 11.5000000, 48.1003593, 11.5008071);
insert into venue_maps values (2, 'Two Halls', 'two_halls.xml', 48.1002695, 11.5006053, 48.1005839, 11.5011433);
insert into venue_maps values (3, 'Two Halls', 'two_halls.xml', 48.0996407, 11.5009416, 48.0999102, 11.5013451);
insert into venue_maps values (4, 'Planned Annex', null, 48.0997305, 11.4994620, 48.0999102, 11.4997982);
create table road_link (link_id integer primary key, name text, min_lat real, min_lon real, max_lat real, max_lon real, coords text);
insert into road_link values (101, 'Main Street', 48.0997305, 11.4999596, 48.1006288, 11.4999596, '48.0997305,11.4999596 48.1006288,11.4999596');
insert into road_link values (102, 'Station Road', 48.0999551, 11.4994620, 48.0999551, 11.5014796, '48.0999551,11.4994620 48.0999551,11.5014796');
insert into road_link values (103, 'Hall Lane', 48.1000000, 11.5012106, 48.1006288, 11.5012106, '48.1000000,11.5012106 48.1006288,11.5012106');
